/*
 * Feeds a RecyclerView of color swatches built from Meteor documents, each holding a "layers" list
 * whose entries carry a "hex_code". One layer gives a solid circle and more give a multi-chip
 * circle. When enabled, a leading add-color item opens AddColorActivity. Selection is kept in
 * selectedId and selectedIndex; taps update both, convert the document's fields to a LooksBean for
 * the click listener, and redraw the whole list. Each data holder turns its position into a
 * documents index by removing the same one-item offset that getItemCount adds, so these must
 * agree.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.listener.OnColorPatelleClickListener;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.models.Style;
import com.tallavex.virtualmakeovertool.ui.activities.AddColorActivity;
import com.tallavex.virtualmakeovertool.ui.activities.ProcessActivity;
import com.tallavex.virtualmakeovertool.ui.widgets.CircleChipsView;
import com.tallavex.virtualmakeovertool.ui.widgets.CircleColorDrawable;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorPalleteView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorPaletteAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and matched in createHolder; any code other than
     * solid or add builds a multi-color holder.
     */
    public int viewTypeSolid = 1;
    public int viewTypeAdd = 2;
    public int viewTypeMulti = 3;
    List<Document> documents;
    ColorPalleteView colorPalette;
    private boolean showDefaultItem;
    /**
     * Empty means nothing chosen by id. The holders compare it case-insensitively against document
     * ids, while selectIndexForId looks for it inside the dash-free id.
     */
    private String selectedId = "";
    private OnColorPatelleClickListener colorClickListener;
    private ComponentViewModel componentViewModel;
    private MakeOverComponentsModel componentsModel;
    /**
     * Measured item widths indexed by adapter position, filled by ChipWidthRunnable with zeros
     * padding any gap.
     */
    private ArrayList<Integer> measuredWidths = new ArrayList<>(30000);
    /**
     * -1 means no index is selected; a row counts as selected when either its id matches
     * selectedId or its documents index equals this value.
     */
    private int selectedIndex = -1;
    private ProcessActivity processActivity;
    private Style style;

    public ColorPaletteAdapter(ProcessActivity processActivity, List<Document> documents, MakeOverComponentsModel componentsModel, ComponentViewModel component, OnColorPatelleClickListener listener, ColorPalleteView colorPalette, Style style, boolean showAddColorButton) {
        this.documents = documents;
        this.style = style;
        this.processActivity = processActivity;
        this.colorClickListener = listener;
        this.componentsModel = componentsModel;
        selectedId = "";
        this.colorPalette = colorPalette;
        this.componentViewModel = component;
        this.showDefaultItem = showAddColorButton;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ColorItemHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeSolid)
            return new SolidColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_palette, parent, false));
        else if (viewType == viewTypeAdd)
            return new AddColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_add, parent, false));
        else
            return new MultiColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multicolor_palette, parent, false));
    }

    public void bindHolder(ColorItemHolder holder, int pos) {
        holder.bindData(pos);
    }

    public void setStyle(Style style) {
        this.style = style;
        this.notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        this.notifyDataSetChanged();
    }

    /**
     * Finds the first document whose id, with every "-" removed, contains selectedId; e.g. id
     * "ab-12" becomes "ab12", which a selectedId of "b1" matches. With no match, selectedIndex
     * keeps its old value but the list is still redrawn. Null or empty input returns without
     * redrawing.
     */
    public void selectIndexForId() {
        if (selectedId == null || selectedId.isEmpty() || documents == null || documents.isEmpty())
            return;
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getId().replace("-", "").contains(selectedId)) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public String getSelectedId() {
        return selectedId;
    }

    @Override
    public int getItemCount() {
        // The add item is counted only when showDefaultItem is set and the style has exactly one
        // layer; e.g. 5 documents give 6 items, position 0 is the add item and position 3 shows
        // documents[2].
        return documents.size() + ((showDefaultItem && style != null && style.getLayersCount() == 1) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Any failure reading the layers, such as a missing field or a non-list value, falls back
        // to the solid type instead of throwing during layout.
        try {
            if (showDefaultItem && position == 0 && style != null && style.getLayersCount() == 1)
                viewType = viewTypeAdd;
            else {
                int dataPosition = position - ((showDefaultItem && style != null && style.getLayersCount() == 1) ? 1 : 0);
                List layers = (List) documents.get(dataPosition).getField("layers");
                if (layers.size() > 1)
                    viewType = viewTypeMulti;
                else
                    viewType = viewTypeSolid;
            }
        } catch (Exception ex) {
            viewType = viewTypeSolid;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorItemHolder cih = (ColorItemHolder) holder;

        bindHolder(cih, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private class AddColorHolder extends ColorItemHolder {

        /**
         * Attaches the click listener to the layout's first child only, so taps elsewhere on the
         * item do nothing.
         */
        private AddColorHolder(View v) {
            super(v);
            ((ViewGroup) v).getChildAt(0).setOnClickListener(this);
        }

        @Override
        void bindData(int position, Object... args) {
        }

        @Override
        public void onClick(View view) {
            try {
                String methodSuff = Utility.capitalize(componentViewModel.getProductType());
                // Calls, by reflection, the getter named "get" plus the capitalized product type
                // on the components model. If that look is not set yet and documents exist, a
                // placeholder look is built from the first document and stored through the
                // matching setter before the activity is launched.
                if ((LookModel.LooksBean) componentsModel.getClass().getMethod("get" + methodSuff).invoke(componentsModel) == null && !documents.isEmpty()) {
                    // Serializing the Document with Gson and reading its "mFields" object yields
                    // the raw field map, which Gson then reads as a LooksBean; the solid and multi
                    // holders use the same conversion on tap.
                    LookModel.LooksBean dummy = new Gson().fromJson(new JSONObject(new Gson().toJson(documents.get(0))).getJSONObject("mFields").toString(), LookModel.LooksBean.class);
                    dummy.set_id(selectedId);
                    dummy.setStyle(style);
                    // Seeds the first layer's custom intensity from its intensity's android
                    // current value.
                    dummy.getLayers().get(0).setCustomAndroidCurrentIntensity(dummy.getLayers().get(0).getIntensity().getAndroidCurrent());
                    componentsModel.getClass().getMethod("set" + methodSuff, LookModel.LooksBean.class).invoke(componentsModel, dummy);
                }
                // Both models go as extras keyed by their class simple names, and the result
                // returns to processActivity under request code 420.
                processActivity.startActivityForResult(new Intent(itemView.getContext(), AddColorActivity.class).putExtra(MakeOverComponentsModel.class.getSimpleName(), componentsModel).putExtra(ComponentViewModel.class.getSimpleName(), componentViewModel), 420);
            } catch (Exception e) {
                // Any reflection, JSON or Gson failure is only logged; the launch sits in the same
                // try, so a failure before it means the activity does not open.
                L.wtf(e);
            }
        }
    }

    class SolidColorHolder extends ColorItemHolder {

        private View fillView;

        private View checkBox;

        private View deleteButton;

        private SolidColorHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            fillView = v.findViewById(R.id.fillColorView);
            checkBox = v.findViewById(R.id.colorPaletteCheckBox);
            deleteButton = v.findViewById(R.id.deleteProduct);

            deleteButton.setOnClickListener(this);
        }

        @Override
        void bindData(int position, Object... args) {
            int dataPosition = position - ((showDefaultItem && style != null && style.getLayersCount() == 1) ? 1 : 0);
            // Only the first layer's hex_code sets the swatch color; Color.parseColor throws
            // IllegalArgumentException for a code it cannot parse, and nothing here catches it.
            String hexCode = ((Map) ((List) documents.get(dataPosition).getField("layers")).get(0)).get("hex_code").toString();
            // A 3-character code has each digit doubled, so "abc" becomes "aabbcc" before parsing.
            if (hexCode.length() == 3)
                hexCode = Utility.expandShortHex(hexCode);
            fillView.setBackground(new CircleColorDrawable(Color.parseColor("#" + hexCode)));
            // The check mark shows when either the id matches selectedId ignoring case or the
            // index equals selectedIndex.
            checkBox.setVisibility(documents.get(dataPosition).getId().equalsIgnoreCase(selectedId) || dataPosition == selectedIndex ? View.VISIBLE : View.GONE);
            // The delete button appears only on a selected swatch, and only when its document's
            // inventory_type is user_private, ignoring case.
            if ((documents.get(dataPosition).getId().equalsIgnoreCase(selectedId) || dataPosition == selectedIndex) && documents.get(dataPosition).contains("inventory_type") && documents.get(dataPosition).getField("inventory_type").toString().equalsIgnoreCase("user_private")) {
                deleteButton.setVisibility(View.VISIBLE);
            } else deleteButton.setVisibility(View.GONE);
        }

        @Override
        public void onClick(final View view) {
            // Taps on the delete button and on the whole item share this listener and are told
            // apart by view id.
            if (view.getId() == deleteButton.getId()) {
                new AlertDialog.Builder(view.getContext()).setMessage("Are you Sure you want to delete this Product? This cannot be Undone.").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Indeterminate and not cancelable, so the user cannot dismiss it;
                        // AssetDialogHandler closes it when the server replies.
                        ProgressDialog dialog = ProgressDialog.show(view.getContext(), null, "Deleting. Please Wait...", true, false);
                        // The document index is read when Yes is pressed, and the id is sent to
                        // deleteProduct with its dashes removed.
                        MeteorSingleton.getInstance().call("deleteProduct", new Object[]{documents.get(getDataPosition()).getId().replace("-", "")}, new AssetDialogHandler(dialog, view, colorPalette));
                    }
                }).setNegativeButton("No", null).show();

            } else {
                try {
                    // Selection happens only when there is no palette or its seek bar is expanded;
                    // otherwise the tap is passed on as a click on the palette's colorLayout view
                    // and nothing is selected.
                    if (colorPalette == null || colorPalette.isSeekBarExpanded()) {
                        selectedIndex = getDataPosition();
                        selectedId = documents.get(selectedIndex).getId();
                        LookModel.LooksBean looksBean = new Gson().fromJson(new JSONObject(new Gson().toJson(documents.get(getDataPosition()))).getJSONObject("mFields").toString(), LookModel.LooksBean.class);
                        looksBean.set_id(selectedId);
                        if (colorClickListener != null) {
                            colorClickListener.onColorClicked(looksBean, getDataPosition(), false);
                        }
                        // The whole-list redraw clears the check mark from the previously selected
                        // row.
                        notifyDataSetChanged();
                    } else {
                        colorPalette.onClick(colorPalette.findViewById(R.id.colorLayout));
                    }
                } catch (JSONException e) {
                    Toast.makeText(itemView.getContext(), "Oops! Something went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private class MultiColorHolder extends ColorItemHolder {

        private CircleChipsView chipsView;

        public MultiColorHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            chipsView = (CircleChipsView) itemView.findViewById(R.id.circleChipsView);
        }

        /**
         * Posted to the chips view so it runs on a later pass of the UI thread, after pending
         * layout. It pads measuredWidths with zeros up to position, then stores the item's
         * measured width there; e.g. size 2 and position 4 add three zeros, then index 4 gets the
         * width.
         */
        class ChipWidthRunnable implements Runnable {
            private final int position;

            private ChipWidthRunnable(int position) {
                this.position = position;
            }

            @Override
            public void run() {
                while (measuredWidths.size() <= position)
                    measuredWidths.add(0);
                measuredWidths.set(position, itemView.getMeasuredWidth());
            }
        }

        @Override
        void bindData(int position, Object... args) {
            List<Map> layers = (List<Map>) documents.get(getDataPosition()).getField("layers");
            List<Integer> colors = new ArrayList<>();
            for (Map layer : layers) {
                // Every layer's code goes through expandShortHex, giving one chip per layer in
                // list order.
                colors.add(Color.parseColor("#" + Utility.expandShortHex(layer.get("hex_code").toString())));
            }
            chipsView.setColors(colors);
            chipsView.setSelected(documents.get(getDataPosition()).getId().equalsIgnoreCase(selectedId) || getDataPosition() == selectedIndex);
            // The unshifted adapter position is passed, so measuredWidths is indexed with the add
            // item included.
            chipsView.post(new ChipWidthRunnable(position));
        }

        @Override
        public void onClick(View view) {
            try {
                // Same rule as the solid holder: select only with no palette or an expanded seek
                // bar, otherwise forward the tap to the palette.
                if (colorPalette == null || colorPalette.isSeekBarExpanded()) {
                    selectedIndex = getDataPosition();
                    selectedId = documents.get(selectedIndex).getId();
                    LookModel.LooksBean looksBean = new Gson().fromJson(new JSONObject(new Gson().toJson(documents.get(getDataPosition()))).getJSONObject("mFields").toString(), LookModel.LooksBean.class);
                    looksBean.set_id(selectedId);
                    if (colorClickListener != null) {
                        colorClickListener.onColorClicked(looksBean, getDataPosition(), false);
                    }
                    notifyDataSetChanged();
                } else {
                    colorPalette.onClick(colorPalette.findViewById(R.id.colorLayout));
                }
            } catch (JSONException e) {
                Toast.makeText(itemView.getContext(), "Oops! Something went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Base for all three holders. Each one registers itself as a click listener on its view, and
     * the data holders fill their views in bindData.
     */
    abstract class ColorItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ColorItemHolder(View v) {
            super(v);
        }

        // Position in documents, skipping the leading "add color" item when shown
        protected int getDataPosition() {
            return getLayoutPosition() - ((showDefaultItem && style != null && style.getLayersCount() == 1) ? 1 : 0);
        }

        /**
         * Receives the adapter position, which still includes the add-item offset.
         */
        abstract void bindData(int position, Object... args);
    }
}
