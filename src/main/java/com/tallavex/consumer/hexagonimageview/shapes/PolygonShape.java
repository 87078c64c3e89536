package com.tallavex.consumer.hexagonimageview.shapes;

import android.graphics.Path;

/* This interface used to create image with different shapes */
public interface PolygonShape {
    /**
     * Builds the outline path for one shape from the given spec.
     */
    public Path getPolygonPath(PolygonShapeSpec polygonShapeSpec);
}
