/*
 * Holds the makeover choices for one face. Most categories keep a chosen LooksBean next to its own
 * on/off flag. Dark rim and teeth keep only a flag and an integer intensity, and the detected
 * FaceLandMarks are stored alongside. Products and flags are set independently through the
 * setters, and nothing here ties one to the other: a product can stay stored while disabled, and a
 * category can be enabled with no product. getAppliedProducts is the only method with logic; it
 * reads those pairs and turns the ones that count as applied into SaveThisLookModel.DraftLooksBean
 * entries.
 */
package com.tallavex.virtualmakeovertool.models;

import com.tallavex.virtualmakeovertool.models.LookModel.LooksBean;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization walks every field. A non-null LooksBean or FaceLandMarks whose class is not
 * Serializable makes writing this object throw NotSerializableException. With no constructor,
 * every field starts at its Java default: null, false or 0.
 */
public class MakeOverComponentsModel implements Serializable {

    /**
     * The bindi product reaches getAppliedProducts only when bindiEnabled is also true. Unlike
     * blush or lipstick, it is listed without any intensity check.
     */
    private LooksBean bindi;

    private boolean bindiEnabled;

    /**
     * For blush, getAppliedProducts also requires the intensity of the first layer to be above 0,
     * so an enabled blush at intensity 0 is left out.
     */
    private LooksBean blush;

    private boolean blushEnabled;
    /**
     * Dark rim has only an int and a flag, with no LooksBean. getAppliedProducts reads neither
     * darkRimIntensity nor darkrimEnabled, so dark rim never appears in the returned product list.
     */
    private int darkRimIntensity;
    private boolean darkrimEnabled;
    private LooksBean eyebrow;
    private boolean eyebrowEnabled;
    private LooksBean eyelash;
    private boolean eyelashEnabled;
    private LooksBean eyeliner;
    private boolean eyelinerEnabled;
    private LooksBean eyeshadow;
    private boolean eyeshadowEnabled;
    private LooksBean eyewear;
    private boolean eyewearEnabled;
    /**
     * Stored and returned exactly as given; getAppliedProducts does not use it.
     */
    private FaceLandMarks faceLandMarks;
    private LooksBean foundation;
    private boolean foundationEnabled;
    private LooksBean hairband;
    private boolean hairbandEnabled;
    private LooksBean hats;
    private boolean hatsEnabled;
    private LooksBean kajal;
    private boolean kajalEnabled;
    /**
     * The left and right earrings are stored separately but collapse to a single entry in
     * getAppliedProducts.
     */
    private LooksBean leftEarring;
    private boolean leftEarringEnabled;
    private LooksBean lipstick;
    private boolean lipstickEnabled;
    private LooksBean neckwear;

    private boolean neckwearEnabled;

    private LooksBean nosering;

    private boolean noseringEnabled;

    private LooksBean rightEarring;

    private boolean rightEarringEnabled;

    private LooksBean skinsmoothener;

    private boolean skinsmoothenerEnabled;

    private LooksBean teeka;

    private boolean teekaEnabled;

    /**
     * Teeth, like dark rim, has only a flag and an intensity and is not included in
     * getAppliedProducts.
     */
    private boolean teethEnabled;

    /**
     * Public as well as exposed through accessors, so code can change it without the setter. It
     * starts at 0, and no range is checked here.
     */
    public int teethWhitenerIntensity = 0;

    private LooksBean tiara;

    private boolean tiaraEnabled;

    public LooksBean getBindi() {
        return bindi;
    }

    public LooksBean getBlush() {
        return blush;
    }

    public int getDarkRimIntensity() {
        return darkRimIntensity;
    }

    public LooksBean getEyebrow() {
        return eyebrow;
    }

    public LooksBean getEyelash() {
        return eyelash;
    }

    public LooksBean getEyeliner() {
        return eyeliner;
    }

    public LooksBean getEyeshadow() {
        return eyeshadow;
    }

    public LooksBean getEyewear() {
        return eyewear;
    }

    public FaceLandMarks getFaceLandMarks() {
        return faceLandMarks;
    }

    public LooksBean getFoundation() {
        return foundation;
    }

    public LooksBean getHairband() {
        return hairband;
    }

    public LooksBean getHats() {
        return hats;
    }

    public LooksBean getKajal() {
        return kajal;
    }

    public LooksBean getLeftEarring() {
        return leftEarring;
    }

    public LooksBean getLipstick() {
        return lipstick;
    }

    public LooksBean getNeckwear() {
        return neckwear;
    }

    public LooksBean getNosering() {
        return nosering;
    }

    public LooksBean getRightEarring() {
        return rightEarring;
    }

    public LooksBean getSkinsmoothener() {
        return skinsmoothener;
    }

    public LooksBean getTeeka() {
        return teeka;
    }

    public int getTeethWhitenerIntensity() {
        return teethWhitenerIntensity;
    }

    public LooksBean getTiara() {
        return tiara;
    }

    public boolean isBindiEnabled() {
        return bindiEnabled;
    }

    public boolean isBlushEnabled() {
        return blushEnabled;
    }

    public boolean isDarkrimEnabled() {
        return darkrimEnabled;
    }

    public boolean isEyebrowEnabled() {
        return eyebrowEnabled;
    }

    public boolean isEyelashEnabled() {
        return eyelashEnabled;
    }

    public boolean isEyelinerEnabled() {
        return eyelinerEnabled;
    }

    public boolean isEyeshadowEnabled() {
        return eyeshadowEnabled;
    }

    public boolean isEyewearEnabled() {
        return eyewearEnabled;
    }

    public boolean isFoundationEnabled() {
        return foundationEnabled;
    }

    public boolean isHairbandEnabled() {
        return hairbandEnabled;
    }

    public boolean isHatsEnabled() {
        return hatsEnabled;
    }

    public boolean isKajalEnabled() {
        return kajalEnabled;
    }

    public boolean isLeftEarringEnabled() {
        return leftEarringEnabled;
    }

    public boolean isLipstickEnabled() {
        return lipstickEnabled;
    }

    public boolean isNeckwearEnabled() {
        return neckwearEnabled;
    }

    public boolean isNoseringEnabled() {
        return noseringEnabled;
    }

    public boolean isRightEarringEnabled() {
        return rightEarringEnabled;
    }

    public boolean isSkinsmoothenerEnabled() {
        return skinsmoothenerEnabled;
    }

    public boolean isTeekaEnabled() {
        return teekaEnabled;
    }

    public boolean isTeethEnabled() {
        return teethEnabled;
    }

    public boolean isTiaraEnabled() {
        return tiaraEnabled;
    }

    /**
     * Each product setter stores the given reference with no null check. Passing null drops that
     * category from getAppliedProducts even if its flag stays true.
     */
    public void setBindi(LooksBean looksBean) {
        bindi = looksBean;
    }

    /**
     * Flag setters work apart from product setters. Enabling a category without a product adds
     * nothing to getAppliedProducts, and disabling one keeps the product stored.
     */
    public void setBindiEnabled(boolean enabled) {
        bindiEnabled = enabled;
    }

    public void setBlush(LooksBean looksBean) {
        blush = looksBean;
    }

    public void setBlushEnabled(boolean enabled) {
        blushEnabled = enabled;
    }

    public void setDarkRimIntensity(int intensity) {
        darkRimIntensity = intensity;
    }

    public void setDarkrimEnabled(boolean enabled) {
        darkrimEnabled = enabled;
    }

    public void setEyebrow(LooksBean looksBean) {
        eyebrow = looksBean;
    }

    public void setEyebrowEnabled(boolean enabled) {
        eyebrowEnabled = enabled;
    }

    public void setEyelash(LooksBean looksBean) {
        eyelash = looksBean;
    }

    public void setEyelashEnabled(boolean enabled) {
        eyelashEnabled = enabled;
    }

    public void setEyeliner(LooksBean looksBean) {
        eyeliner = looksBean;
    }

    public void setEyelinerEnabled(boolean enabled) {
        eyelinerEnabled = enabled;
    }

    public void setEyeshadow(LooksBean looksBean) {
        eyeshadow = looksBean;
    }

    public void setEyeshadowEnabled(boolean enabled) {
        eyeshadowEnabled = enabled;
    }

    public void setEyewear(LooksBean looksBean) {
        eyewear = looksBean;
    }

    public void setEyewearEnabled(boolean enabled) {
        eyewearEnabled = enabled;
    }

    public void setFaceLandMarks(FaceLandMarks landMarks) {
        faceLandMarks = landMarks;
    }

    public void setFoundation(LooksBean looksBean) {
        foundation = looksBean;
    }

    public void setFoundationEnabled(boolean enabled) {
        foundationEnabled = enabled;
    }

    public void setHairband(LooksBean looksBean) {
        hairband = looksBean;
    }

    public void setHairbandEnabled(boolean enabled) {
        hairbandEnabled = enabled;
    }

    public void setHats(LooksBean looksBean) {
        hats = looksBean;
    }

    public void setHatsEnabled(boolean enabled) {
        hatsEnabled = enabled;
    }

    public void setKajal(LooksBean looksBean) {
        kajal = looksBean;
    }

    public void setKajalEnabled(boolean enabled) {
        kajalEnabled = enabled;
    }

    public void setLeftEarring(LooksBean looksBean) {
        leftEarring = looksBean;
    }

    public void setLeftEarringEnabled(boolean enabled) {
        leftEarringEnabled = enabled;
    }

    public void setLipstick(LooksBean looksBean) {
        lipstick = looksBean;
    }

    public void setLipstickEnabled(boolean enabled) {
        lipstickEnabled = enabled;
    }

    public void setNeckwear(LooksBean looksBean) {
        neckwear = looksBean;
    }

    public void setNeckwearEnabled(boolean enabled) {
        neckwearEnabled = enabled;
    }

    public void setNosering(LooksBean looksBean) {
        nosering = looksBean;
    }

    public void setNoseringEnabled(boolean enabled) {
        noseringEnabled = enabled;
    }

    public void setRightEarring(LooksBean looksBean) {
        rightEarring = looksBean;
    }

    public void setRightEarringEnabled(boolean enabled) {
        rightEarringEnabled = enabled;
    }

    public void setSkinsmoothener(LooksBean looksBean) {
        skinsmoothener = looksBean;
    }

    public void setSkinsmoothenerEnabled(boolean enabled) {
        skinsmoothenerEnabled = enabled;
    }

    public void setTeeka(LooksBean looksBean) {
        teeka = looksBean;
    }

    public void setTeekaEnabled(boolean enabled) {
        teekaEnabled = enabled;
    }

    public void setTeethEnabled(boolean enabled) {
        teethEnabled = enabled;
    }

    public void setTeethWhitenerIntensity(int intensity) {
        teethWhitenerIntensity = intensity;
    }

    public void setTiara(LooksBean looksBean) {
        tiara = looksBean;
    }

    public void setTiaraEnabled(boolean enabled) {
        tiaraEnabled = enabled;
    }

    /**
     * Builds a new list on each call in a fixed order: blush, lipstick, bindi, teeka, one earring,
     * nosering, hairband, tiara, hats, eyewear, neckwear, eyebrow, eyeliner, kajal, eyeshadow,
     * eyelash, skin smoothener, foundation. A category is included only when its flag is true and
     * its product is non-null. Blush, lipstick, eyeliner, kajal, eyeshadow, eyelash, skin
     * smoothener and foundation also need a first-layer intensity above 0. The result holds
     * between 0 and 18 entries.
     */
    public List<SaveThisLookModel.DraftLooksBean> getAppliedProducts() {
        List<SaveThisLookModel.DraftLooksBean> arrayList = new ArrayList<>();
        // The && chain short-circuits, so getLayers is called only on a non-null blush. It still
        // needs getLayers to return a list with at least one element, and only that first layer
        // decides. For example, an intensity of 0 skips blush and an intensity of 1 adds it.
        if (isBlushEnabled() && getBlush() != null && getBlush().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getBlush()));
        }
        if (isLipstickEnabled() && getLipstick() != null && getLipstick().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getLipstick()));
        }
        // Bindi, teeka and the accessory categories below have no intensity check; an enabled flag
        // plus a non-null product is enough.
        if (isBindiEnabled() && getBindi() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getBindi()));
        }
        if (isTeekaEnabled() && getTeeka() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getTeeka()));
        }
        // Enters when at least one side is both enabled and set.
        if ((isRightEarringEnabled() && getRightEarring() != null) || (isLeftEarringEnabled() && getLeftEarring() != null)) {
            // Earrings count as one product; the left one is preferred
            LooksBean earring = isLeftEarringEnabled() ? getLeftEarring() : null;
            // Falls back to the right earring when the left one is disabled or null. Entry into
            // the block guarantees the right one is then enabled and non-null. For example, left
            // enabled but null with right enabled and set gives right; left disabled with a stored
            // product and right enabled also gives right.
            if (earring == null) {
                earring = getRightEarring();
            }
            // Only one entry is added even when both sides are enabled, so the list never holds
            // more than one earring.
            arrayList.add(new SaveThisLookModel.DraftLooksBean(earring));
        }
        if (isNoseringEnabled() && getNosering() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getNosering()));
        }
        if (isHairbandEnabled() && getHairband() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getHairband()));
        }
        if (isTiaraEnabled() && getTiara() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getTiara()));
        }
        if (isHatsEnabled() && getHats() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getHats()));
        }
        if (isEyewearEnabled() && getEyewear() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getEyewear()));
        }
        if (isNeckwearEnabled() && getNeckwear() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getNeckwear()));
        }
        if (isEyebrowEnabled() && getEyebrow() != null) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getEyebrow()));
        }
        // Eyeliner through foundation follow the same first-layer intensity rule as blush and
        // lipstick.
        if (isEyelinerEnabled() && getEyeliner() != null && getEyeliner().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getEyeliner()));
        }
        if (isKajalEnabled() && getKajal() != null && getKajal().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getKajal()));
        }
        if (isEyeshadowEnabled() && getEyeshadow() != null && getEyeshadow().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getEyeshadow()));
        }
        if (isEyelashEnabled() && getEyelash() != null && getEyelash().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getEyelash()));
        }
        if (isSkinsmoothenerEnabled() && getSkinsmoothener() != null && getSkinsmoothener().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getSkinsmoothener()));
        }
        if (isFoundationEnabled() && getFoundation() != null && getFoundation().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            arrayList.add(new SaveThisLookModel.DraftLooksBean(getFoundation()));
        }
        // The caller owns this new list; adding to it or removing from it leaves this model's
        // fields unchanged.
        return arrayList;
    }
}
