/*
 * Clips an ImageView's drawing to a regular hexagon centred in the padded content area.
 * onSizeChanged builds the outline once per size change through the shared PolygonShape, and
 * onDraw clips the canvas to that cached path around the normal image drawing. Before the first
 * size change the path is null and the image draws unclipped.
 */
package com.tallavex.consumer.hexagonimageview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tallavex.consumer.hexagonimageview.shapes.PolygonShape;
import com.tallavex.consumer.hexagonimageview.shapes.PolygonShapeSpec;

/**
 * An ImageView that shows its image cut to a hexagon with a vertex at the top, the largest that
 * fits the view. Used for profile pictures; Picasso and setImage* load into it as usual.
 */
public class PolygonImageView extends ImageView {

    private static final int VERTICES = 6;

    /**
     * Regular polygon: vertex 0 points up, rotated clockwise by the spec's rotation.
     */
    private static final PolygonShape REGULAR_POLYGON = new PolygonShape() {
        @Override
        public Path getPolygonPath(PolygonShapeSpec spec) {
            Path path = new Path();
            float radius = spec.getDiameter() / 2;
            for (int i = 0; i < spec.getNumVertex(); i++) {
                // Subtracting 90 degrees puts vertex 0 straight above the centre, because screen y
                // grows downward; with 6 vertices and rotation 0, i = 1 gives -30 degrees, up and
                // to the right.
                double angle = Math.toRadians(spec.getRotation() - 90 + 360.0 * i / spec.getNumVertex());
                float x = spec.getCenterX() + (float) (radius * Math.cos(angle));
                float y = spec.getCenterY() + (float) (radius * Math.sin(angle));
                // The first vertex starts the subpath and the rest add edges; close() adds the
                // last edge back to vertex 0.
                if (i == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
            }
            path.close();
            return path;
        }
    };

    private Path clipPath;

    public PolygonImageView(Context context) {
        super(context);
    }

    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolygonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // The smaller padded side is the diameter so the hexagon fits; a 200x100 content area
        // gives diameter 100 around its middle.
        clipPath = REGULAR_POLYGON.getPolygonPath(new PolygonShapeSpec(getPaddingLeft() + width / 2f,
                getPaddingTop() + height / 2f, Math.min(width, height), VERTICES, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath == null) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to this save count keeps the clip from reaching anything drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
