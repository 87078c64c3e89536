/*
 * Reads the palette's component and the make-over components from the intent, then finds the
 * type's current product by reflection. The three bars start at that product's first layer colour,
 * or grey, and every bar change repaints the round preview. OK turns the mixed colour into a
 * one-layer upload model and calls the server, holding a progress dialog until the answer; Cancel
 * finishes with RESULT_CANCELED.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.models.UploadProductModel;
import com.tallavex.virtualmakeovertool.ui.widgets.CircleColorDrawable;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import java.util.Collections;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

/**
 * Lets the user mix a colour (red, green and blue bars) and saves it with addProduct as their own
 * single-layer product of the palette's product type, with the intensity range of the type's
 * current product. RESULT_OK tells the palette to load it.
 */
public class AddColorActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Parcelled from the intent; its product type names both the getter called on the components
     * and the title of a fallback product type.
     */
    private ComponentViewModel component;
    /**
     * The type's current product, or null when the reflective lookup fails; it supplies the start
     * colour, the product type and the first layer's intensity.
     */
    private LookModel.LooksBean product;
    /**
     * Each bar's progress is read as one colour channel, 0 to 255.
     */
    private SeekBar red, green, blue;
    private View preview;

    /**
     * False, so BaseActivity adds no slide-up animation to launches from this screen.
     */
    @Override
    protected boolean overridePendingTransition() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate, which is where BaseActivity applies the light status
        // bar.
        requestStatusBarLightTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_color);
        component = getIntent().getParcelableExtra(ComponentViewModel.class.getSimpleName());
        MakeOverComponentsModel components = (MakeOverComponentsModel) getIntent().getSerializableExtra(MakeOverComponentsModel.class.getSimpleName());
        // The getter is "get" plus the capitalized product type, so each type needs a matching
        // public getter on MakeOverComponentsModel; any failure, including null components, is
        // logged and leaves product null.
        try {
            // the palette sets the type's product before it opens this screen
            product = (LookModel.LooksBean) components.getClass().getMethod("get" + Utility.capitalize(component.getProductType())).invoke(components);
        } catch (Exception e) {
            L.wtf(e);
        }
        ((TextView) findView(R.id.addColorTitle)).setText(getString(R.string.addOwnColor, getString(component.getTitleRes())));
        preview = findView(R.id.colorPreview);
        red = findView(R.id.redBar);
        green = findView(R.id.greenBar);
        blue = findView(R.id.blueBar);
        // Grey is the start colour when there is no product or it has no layers.
        int color = Color.GRAY;
        if (product != null && product.getLayers() != null && !product.getLayers().isEmpty()) {
            String hex = product.getLayers().get(0).getHexCode();
            // The layer's hex is stored without '#' and goes through Utility.expandShortHex first;
            // parseColor throws on a string it cannot read.
            color = Color.parseColor("#" + Utility.expandShortHex(hex));
        }
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));
        // Listeners are set after the start values, so those setProgress calls do not each
        // repaint; showColor below paints once.
        red.setOnSeekBarChangeListener(this);
        green.setOnSeekBarChangeListener(this);
        blue.setOnSeekBarChangeListener(this);
        showColor();
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Packs the three bar values into an opaque colour, e.g. 255, 128, 0 gives 0xFFFF8000.
     */
    private int getColor() {
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }

    private void showColor() {
        preview.setBackground(new CircleColorDrawable(getColor()));
    }

    private void save() {
        UploadProductModel.LayersBean layer = new UploadProductModel.LayersBean();
        // The mask drops the alpha byte and %06x pads to six lowercase digits, so 0xFFFF8000 is
        // sent as ff8000 and pure blue as 0000ff.
        layer.setHexCode(String.format("%06x", getColor() & 0xFFFFFF));
        // With no product type known, a new one carrying only the component's type as its title is
        // sent.
        LookModel.LooksBean.ProductTypeBean productType = product == null ? null : product.getProductType();
        if (productType == null) {
            productType = new LookModel.LooksBean.ProductTypeBean();
            productType.setTitle(component.getProductType());
        }
        // Intensity is copied only from an existing first layer; otherwise it is left unset on the
        // new layer.
        if (product != null && product.getLayers() != null && !product.getLayers().isEmpty()) {
            layer.setIntensity(product.getLayers().get(0).getIntensity());
        }
        UploadProductModel model = new UploadProductModel();
        model.setProduct_type(productType);
        model.setLayersCount(1);
        model.setLayers(Collections.singletonList(layer));
        // Not cancelable, so the user cannot leave while the call is in flight; both onSuccess and
        // onError dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "Saving your colour...", true, false);
        // The model travels as its toString text, the single argument of addProduct.
        MeteorSingleton.getInstance().call("addProduct", new Object[]{model.toString()}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String error, String reason, String details) {
                // The screen stays open with the mixed colour, so the user can press OK again.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to save your colour. Please Try Again Later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            save();
        } else if (view.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showColor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
