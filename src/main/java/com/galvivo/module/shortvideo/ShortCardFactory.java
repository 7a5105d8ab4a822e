package com.galvivo.module.shortvideo;

import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.card.SnapFullVideoCardImpl;

/**
 * The cards of the short-video feed: 0 a short drama filling the page.
 */
public class ShortCardFactory extends BaseCardFactory {
    public ShortCardFactory() {
        register(0, SnapFullVideoCardImpl.class);
    }
}
