package app.ad;

import com.base.model.proto.DramaProto;
import com.galvivo.module.home.HomePageData;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.fragment.PagerTag;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The colourful header of the home categories (the banner whose colour and image the header
 * shows), and the decoding of the drama messages that proto replies carry in ApiResult.data.
 */
public class ColorfulHeaderHelper {

    private static final Gson GSON = new Gson();

    /** The banner at index (wrapping around) whose header the category shows, or null without banners. */
    public static ConfigIndexCarousel.ListBean getHeaderDrawable(ConfigCateList.CateBean cate, int index) {
        if (cate == null || cate.getBannerList() == null || cate.getBannerList().isEmpty()) {
            return null;
        }
        List<ConfigIndexCarousel.ListBean> banners = cate.getBannerList();
        return banners.get(Math.max(index, 0) % banners.size());
    }

    /** The home category of a page's tag, or null when the tag carries none. */
    public static ConfigCateList.CateBean getCateBean(PagerTag pagerTag) {
        if (pagerTag == null || !(pagerTag.obj instanceof HomePageData)) {
            return null;
        }
        Object data = ((HomePageData) pagerTag.obj).data;
        return data instanceof ConfigCateList.CateBean ? (ConfigCateList.CateBean) data : null;
    }

    /** Puts the refreshed category into the tag's page data and returns the tag. */
    public static PagerTag updatePagerTag(PagerTag pagerTag, ConfigCateList.CateBean cate) {
        if (pagerTag != null && pagerTag.obj instanceof HomePageData) {
            ((HomePageData) pagerTag.obj).data = cate;
        }
        return pagerTag;
    }

    /** Decodes a DramaListVO into its dramas. */
    public static ArrayList<DramaBean> parseDramas(ByteString data) throws InvalidProtocolBufferException {
        ArrayList<DramaBean> list = new ArrayList<>();
        for (DramaProto.DramaVO vo : DramaProto.DramaListVO.parseFrom(data).getListList()) {
            list.add(toBean(vo));
        }
        return list;
    }

    /** Decodes a DramaVO. */
    public static DramaBean parseDrama(ByteString data) throws InvalidProtocolBufferException {
        return toBean(DramaProto.DramaVO.parseFrom(data));
    }

    // The message's fields under their JSON names are the DramaBean's Gson fields.
    private static DramaBean toBean(DramaProto.DramaVO vo) {
        return GSON.fromJson(GSON.toJsonTree(toMap(vo)), DramaBean.class);
    }

    private static Map<String, Object> toMap(Message message) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<Descriptors.FieldDescriptor, Object> entry : message.getAllFields().entrySet()) {
            map.put(entry.getKey().getJsonName(), toValue(entry.getValue()));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof Message) {
            return toMap((Message) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(toValue(item));
            }
            return list;
        }
        return value;
    }

    /** The number in text, or -1 when there is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The number in text, or -1 when there is none. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
