package adreport;

import com.galvivo.adv.model.AdvItemModel;

import adevent.AdShowEvent;

/**
 * Hears the app's own (self-served) ads being clicked and shown.
 */
public interface AdEventListener {
    void onAdClick(AdvItemModel model);

    void onAdShow(AdShowEvent event);
}
