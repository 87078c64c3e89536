package com.tallavex.virtualmakeovertool.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of the makeover tool as its lists show it: icon and title, the flag that is also
 * the request code of its ProcessActivity (0 skin smoother to 20 eyebrow), the product type that
 * names its MakeOverComponentsModel properties, and the ProcessActivity layout (1 styles and
 * colours, 2 stickers, 3 intensity bar, 4 blemish fix).
 */
public class ComponentViewModel implements Parcelable {

    private int iconRes;
    private int titleRes;
    private int flag;
    private String productType;
    private int layoutType;
    /**
     * Offline products (dark rim, teeth, blemish fix) have no bean in the model to look up.
     */
    private boolean offline;
    /**
     * The earring stands for two model properties, so it is not looked up by its type.
     */
    private boolean ignoreReflection;
    /**
     * The applied product is not one the user may see or use.
     */
    private boolean infected;

    public ComponentViewModel(int iconRes, int titleRes, int flag, String productType, int layoutType) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.flag = flag;
        this.productType = productType;
        this.layoutType = layoutType;
    }

    private ComponentViewModel(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readInt());
        offline = in.readByte() != 0;
        ignoreReflection = in.readByte() != 0;
        infected = in.readByte() != 0;
    }

    public ComponentViewModel setOffline() {
        offline = true;
        return this;
    }

    public ComponentViewModel setIgnoreReflection() {
        ignoreReflection = true;
        return this;
    }

    public ComponentViewModel setInfected(boolean infected) {
        this.infected = infected;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getFlag() {
        return flag;
    }

    public String getProductType() {
        return productType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean ignoreReflection() {
        return ignoreReflection;
    }

    public boolean isInfected() {
        return infected;
    }

    /**
     * No product is listed collapsed.
     */
    public boolean isHidden() {
        return false;
    }

    /**
     * No product keeps its intensity apart from the first layer's.
     */
    public boolean isUseAlpha() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(iconRes);
        out.writeInt(titleRes);
        out.writeInt(flag);
        out.writeString(productType);
        out.writeInt(layoutType);
        out.writeByte((byte) (offline ? 1 : 0));
        out.writeByte((byte) (ignoreReflection ? 1 : 0));
        out.writeByte((byte) (infected ? 1 : 0));
    }

    public static final Creator<ComponentViewModel> CREATOR = new Creator<ComponentViewModel>() {
        @Override
        public ComponentViewModel createFromParcel(Parcel in) {
            return new ComponentViewModel(in);
        }

        @Override
        public ComponentViewModel[] newArray(int size) {
            return new ComponentViewModel[size];
        }
    };
}
