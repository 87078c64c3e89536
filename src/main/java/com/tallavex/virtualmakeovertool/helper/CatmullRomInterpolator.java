/*
 * Smooths a polyline of face points into a Catmull-Rom curve that passes through every input
 * point. It inserts computed points between each neighbouring pair, using basis weights worked out
 * once per call, and the two end segments reuse the end point as their missing neighbour.
 */
package com.tallavex.virtualmakeovertool.helper;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;

import java.util.ArrayList;
import java.util.List;

public class CatmullRomInterpolator {


    /**
     * Four steps per segment, so n points become (n - 1) * 4 + 1 points; 5 points give 17.
     */
    public static List<FacePoint> interpolate(List<FacePoint> knownPoints) {
        return interpolate(knownPoints,4);
    }

    private static List<FacePoint> interpolate(List<FacePoint> knownPoints, int TPS) {
        int n = knownPoints.size();
        // With fewer than four points the input list itself comes back, unsmoothed.
        if (n < 4) return knownPoints;
        // Catmull-Rom basis weights for each step of a segment
        float CR[][] = new float[TPS][4];
        float u = 0F;
        float step = 1F / TPS;
        int i, j;
        // Row i holds the weights at u = i / TPS and they sum to 1; at u = 0.5 they are -0.0625,
        // 0.5625, 0.5625, -0.0625.
        for (i = 0; i < TPS; i++) {
            CR[i][0] = 0.5f * ((-1 * (u * u * u)) + (2 * (u * u)) + (-1 * u));
            CR[i][1] = 0.5f * ((3 * (u * u * u)) + (-5 * (u * u)) + 2);
            CR[i][2] = 0.5f * ((-3 * (u * u * u)) + (4 * (u * u)) + u);
            CR[i][3] = 0.5f * ((u * u * u) + (-1 * (u * u)));
            u += step;
        }
        List<FacePoint> finalPts = new ArrayList<>();
        finalPts.add(knownPoints.get(0));
        // j starts at 1 because row 0 is 0, 1, 0, 0, which would only repeat the point just added.
        for (j = 1; j < TPS; j++) {
            FacePoint P0 = knownPoints.get(0);
            FacePoint P1 = knownPoints.get(1);
            FacePoint P2 = knownPoints.get(2);
            // This segment runs from point 0 to point 1, and point 0 also stands in for the
            // missing point before it.
            float finalX = CR[j][0]* P0.x + CR[j][1]* P0.x + (CR[j][2]* P1.x) + (CR[j][3]* P2.x);
            float finalY = CR[j][0]* P0.y + CR[j][1]* P0.y + (CR[j][2]* P1.y) + (CR[j][3]* P2.y);
            finalPts.add(new FacePoint(finalX, finalY));
        }
        // Segment i runs from point i to point i + 1, so the loop stops while i + 2 still exists.
        for (i = 1; i < n - 2; i++) {
            finalPts.add(knownPoints.get(i));
            for (j = 1; j < TPS; j++) {
                FacePoint P0 = knownPoints.get(i - 1);
                FacePoint P1 = knownPoints.get(i);
                FacePoint P2 = knownPoints.get(i + 1);
                FacePoint P3 = knownPoints.get(i + 2);
                float finalX = CR[j][0]* P0.x + CR[j][1] * P1.x + (CR[j][2]*  P2.x) + (CR[j][3]*  P3.x);
                float finalY = CR[j][0]* P0.y + CR[j][1] * P1.y + (CR[j][2]*  P2.y) + (CR[j][3]*  P3.y);
                finalPts.add(new FacePoint(finalX, finalY));
            }
        }
        finalPts.add(knownPoints.get(n - 2));
        for (j = 1; j < TPS; j++) {
            FacePoint P0 = knownPoints.get(n - 3);
            FacePoint P1 = knownPoints.get(n - 2);
            FacePoint P2 = knownPoints.get(n - 1);
            // This segment runs from point n - 2 to point n - 1, and the last point also stands in
            // for the missing point after it.
            float finalX = CR[j][0]* P0.x + CR[j][1]* P1.x + ((CR[j][2] + CR[j][3])* P2.x);
            float finalY = CR[j][0]* P0.y + CR[j][1]* P1.y + ((CR[j][2] + CR[j][3])* P2.y);
            finalPts.add(new FacePoint(finalX, finalY));
        }
        finalPts.add(knownPoints.get(n - 1));
        return finalPts;
    }
}
