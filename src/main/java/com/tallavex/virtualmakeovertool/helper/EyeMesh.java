/*
 * Builds a 3 x 3 grid mesh of nine vertices and eight triangles that maps a rectangular texture
 * onto an eye or eyebrow region. The grid starts as a rectangle of width portion and height
 * xOffset at pivotPoint, and then selected vertices are shifted by per-side distance points taken
 * from FaceLandMarks. Grid points and distances sit in static per-side lists, so the first build
 * for a side fixes its shape. Later builds reuse that shape until an update*Distances or
 * clear*Cache call empties the point lists. Callers read the result through getVertices, getUvs
 * and getIndices.
 */
package com.tallavex.virtualmakeovertool.helper;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.utils.L;

import java.util.ArrayList;
import java.util.List;

public class EyeMesh {
    private short indices[];
    private List<Float> vertices;
    private List<Float> uvs;
    private float lastPointIndex;
    /**
     * Cached grid points, one list per side, filled on a build only while empty; the portion,
     * xOffset and pivotPoint of later calls do not reshape them.
     */
    private static List<FacePoint> leftEyePoints = new ArrayList<FacePoint>();
    private static List<FacePoint> rightEyePoints = new ArrayList<FacePoint>();
    /**
     * Offsets applied on the next grid build; the update*Distances methods replace these lists
     * instead of editing them.
     */
    private static List<FacePoint> leftEyeDistances = new ArrayList<FacePoint>();
    private static List<FacePoint> rightEyeDistances = new ArrayList<FacePoint>();
    private static List<FacePoint> leftBrowPoints = new ArrayList<FacePoint>();
    private static List<FacePoint> rightBrowPoints = new ArrayList<FacePoint>();
    private static List<FacePoint> leftBrowDistances = new ArrayList<FacePoint>();
    private static List<FacePoint> rightBrowDistances = new ArrayList<FacePoint>();

    /**
     * Clears both eyes, not only the side whose distances changed, so each side rebuilds on its
     * next call.
     */
    public static void clearEyeCache() {
        EyeMesh.leftEyePoints.clear();
        EyeMesh.rightEyePoints.clear();
    }

    public static void updateLeftEyeDistances(FaceLandMarks faceLandMarks) {
        // Distances are stored before the cache is cleared, so the next build shifts freshly built
        // points by the new offsets.
        EyeMesh.leftEyeDistances = FaceLandMarks.getdistancedPoints(faceLandMarks.getSimplifiedLeftPointByForce(), faceLandMarks.getSimplifiedLeftEyePoints());
        clearEyeCache();
    }

    public static void updateRightEyeDistances(FaceLandMarks faceLandMarks) {
        EyeMesh.rightEyeDistances = FaceLandMarks.getdistancedPoints(faceLandMarks.getSimplifiedRightPointByForce(), faceLandMarks.getSimplifiedRightEyePoints());
        clearEyeCache();
    }

    public static void clearEyebrowCache() {
        EyeMesh.leftBrowPoints.clear();
        EyeMesh.rightBrowPoints.clear();
    }

    public static void updateLeftBrowDistances(FaceLandMarks faceLandMarks) {
        EyeMesh.leftBrowDistances = FaceLandMarks.getdistancedPoints(faceLandMarks.getSimplifiedLeftEyeBrowPointsByForce(), faceLandMarks.getSimplifiedLeftEyeBrowPoints());
        clearEyebrowCache();
    }

    public static void updateRightBrowDistances(FaceLandMarks faceLandMarks) {
        EyeMesh.rightBrowDistances = FaceLandMarks.getdistancedPoints(faceLandMarks.getSimplifiedRightEyeBrowPointsByForce(), faceLandMarks.getSimplifiedRightEyeBrowPoints());
        clearEyebrowCache();
    }

    public static EyeMesh buildEyeMesh(float portion, float xOffset, FacePoint pivotPoint, boolean isLeft, FaceLandMarks faceLandMarks) {
        List<FacePoint> eyePoints = isLeft ? EyeMesh.leftEyePoints : EyeMesh.rightEyePoints;
        List<FacePoint> eyeLandmarks = isLeft ? faceLandMarks.getSimplifiedLeftEyePoints() : faceLandMarks.getSimplifiedRightEyePoints();
        List<FacePoint> distancePoints = isLeft ? EyeMesh.leftEyeDistances : EyeMesh.rightEyeDistances;
        if (eyePoints.isEmpty()) {
            FaceLandMarks.angleOf(eyeLandmarks.get(1), eyeLandmarks.get(3));
            // With pivot (x, y), w = portion and h = xOffset: endLine1 is (x, y + h), endLine2 is
            // (x + w, y), endLine3 is (x + w, y + h) and line14Center is (x + w / 2, y).
            FacePoint endLine1 = new FacePoint(pivotPoint.getX(), pivotPoint.getY() + xOffset);
            FacePoint endLine2 = new FacePoint(pivotPoint.getX() + portion, pivotPoint.getY());
            FacePoint endLine3 = new FacePoint(pivotPoint.getX() + portion, pivotPoint.getY() + xOffset);
            FacePoint line14Center = FaceLandMarks.getMiddlePoint(pivotPoint, endLine2);
            // Grid order: points 0 to 2 run along y + h from left to right, 3 is (x + w, y + h /
            // 2), 4 is the centre, 5 is (x, y + h / 2), and 6 to 8 run along y from left to right;
            // the index and UV tables rely on this order.
            eyePoints.add(new FacePoint(endLine1.getX(), endLine1.getY()));
            eyePoints.add(FaceLandMarks.getMiddlePoint(endLine1, endLine3));
            eyePoints.add(new FacePoint(endLine3.getX(), endLine3.getY()));
            eyePoints.add(FaceLandMarks.getMiddlePoint(endLine3, endLine2));
            // With w = 40 and h = 20 from (0, 0), line14Center is (20, 0) and point 1 is (20, 20),
            // so point 4 lands at (20, 10).
            eyePoints.add(FaceLandMarks.getMiddlePoint(line14Center, eyePoints.get(1)));
            eyePoints.add(FaceLandMarks.getMiddlePoint(pivotPoint, endLine1));
            eyePoints.add(new FacePoint(pivotPoint.getX(), pivotPoint.getY()));
            eyePoints.add(line14Center);
            eyePoints.add( new FacePoint(endLine2.getX(), endLine2.getY()));
            // Each distance point is applied to points 5, 7, 6, 3, 0 and 1; points 2, 4 and 8 stay
            // where they were built.
            for (int i = 0; i < distancePoints.size(); i++) {
                try {
                    offsetPoints(eyePoints, distancePoints.get(i), i, 5);
                    offsetPoints(eyePoints, distancePoints.get(i), i, 7, 6);
                    offsetPoints(eyePoints, distancePoints.get(i), i, 3);
                    offsetPoints(eyePoints, distancePoints.get(i), i, 0, 1);
                } catch (Exception e) {
                    L.wtf(e);
                }
            }
        }

        EyeMesh eyeMesh = new EyeMesh();
        eyeMesh.lastPointIndex = (eyePoints.size() / 2F) - 1;

        eyeMesh.vertices = new ArrayList<Float>();

        // Interleaved x, y pairs in grid order: 18 floats for 9 points.
        for (FacePoint facePoint : eyePoints) {
            eyeMesh.vertices.add((float) facePoint.x);
            eyeMesh.vertices.add((float) facePoint.y);
        }

        // Two triangles per cell of the 2 x 2 grid; for example 0-5-4 and 4-0-1 cover the cell
        // between points 0, 1, 4 and 5.
        eyeMesh.indices = new short[]{0, 5, 4, 4, 0, 1, 1, 2, 3, 3, 1, 4, 4, 3, 8, 8, 4, 7, 7, 4, 5, 5, 6, 7};

        // UV pair i belongs to grid point i. Row v = 0 matches points 0 to 2 at y + h, so v runs
        // opposite to the vertex y axis.
        float uvsRect[] = {
                0, 0,
                1 / 2F, 0,
                1, 0,
                1, 1 / 2F,
                1 / 2F, 1 / 2F,
                0, 1 / 2F,
                0, 1,
                1 / 2F, 1,
                1, 1,
        };

        eyeMesh.uvs = new ArrayList<Float>();
        // UVs are scaled to portion by xOffset rather than 0 to 1, so with portion 40 and xOffset
        // 20 the centre point gets (20, 10).
        for (int i = 0; i < uvsRect.length; i = i + 2) {
            eyeMesh.uvs.add(uvsRect[i] * portion);
            eyeMesh.uvs.add(uvsRect[i + 1] * xOffset);
        }

        return eyeMesh;
    }

    /**
     * Shifts each listed point by offset through increaseXYBy. A null or empty list or index set
     * returns with no change, and an index past the list end throws IndexOutOfBoundsException.
     */
    private static void offsetPoints(List<FacePoint> inputPoints, FacePoint offset, int startIndex, int... indexes) {
        if (null == inputPoints || inputPoints.isEmpty() || null == indexes || indexes.length == 0) {
            return;
        }
        for (int index : indexes) {
            inputPoints.get(index).increaseXYBy(offset);
        }
    }

    /**
     * Unboxes into a new array on each call; a null element would throw NullPointerException.
     */
    private float[] toFloatArray(List<Float> list) {
        float[] mArray = new float[list.size()];
        int i = 0;
        for (Float f : list) {
            mArray[i++] = f;
        }
        return mArray;
    }

    /**
     * Same grid, triangles and UVs as buildEyeMesh, but cached in the brow lists and shifted by
     * the brow distances.
     */
    public static EyeMesh buildEyebrowMesh(float portion, float xOffset, FacePoint pivotPoint, boolean isLeft, FaceLandMarks faceLandMarks) {
        List<FacePoint> eyePoints = isLeft ? EyeMesh.leftBrowPoints : EyeMesh.rightBrowPoints;
        List<FacePoint> distancePoints = isLeft ? EyeMesh.leftBrowDistances : EyeMesh.rightBrowDistances;
        List<FacePoint> browLandmarks = isLeft ? faceLandMarks.getSimplifiedLeftEyeBrowPoints() : faceLandMarks.getSimplifiedRightEyePoints();
        if (eyePoints.isEmpty()) {
            FaceLandMarks.angleOf(browLandmarks.get(1), browLandmarks.get(3));
            FacePoint endLine1 = new FacePoint(pivotPoint.getX(), pivotPoint.getY() + xOffset);
            FacePoint endLine2 = new FacePoint(pivotPoint.getX() + portion, pivotPoint.getY());
            FacePoint endLine3 = new FacePoint(pivotPoint.getX() + portion, pivotPoint.getY() + xOffset);
            FacePoint line14Center = FaceLandMarks.getMiddlePoint(pivotPoint, endLine2);
            eyePoints.add(new FacePoint(endLine1.getX(), endLine1.getY()));
            eyePoints.add(FaceLandMarks.getMiddlePoint(endLine1, endLine3));
            eyePoints.add(new FacePoint(endLine3.getX(), endLine3.getY()));
            eyePoints.add(FaceLandMarks.getMiddlePoint(endLine3, endLine2));
            eyePoints.add(FaceLandMarks.getMiddlePoint(line14Center, eyePoints.get(1)));
            eyePoints.add(FaceLandMarks.getMiddlePoint(pivotPoint, endLine1));
            eyePoints.add(new FacePoint(pivotPoint.getX(), pivotPoint.getY()));
            eyePoints.add(line14Center);
            eyePoints.add( new FacePoint(endLine2.getX(), endLine2.getY()));

            for (int i = 0; i < distancePoints.size(); i++) {
                try {
                    offsetPoints(eyePoints, distancePoints.get(i), i, 5);
                    offsetPoints(eyePoints, distancePoints.get(i), i, 7, 6);
                    offsetPoints(eyePoints, distancePoints.get(i), i, 3);
                    offsetPoints(eyePoints, distancePoints.get(i), i, 0, 1);
                } catch (Exception e) {
                    L.wtf(e);
                }
            }
        }

        EyeMesh eyeMesh = new EyeMesh();
        eyeMesh.lastPointIndex = (eyePoints.size() / 2F) - 1;

        eyeMesh.vertices = new ArrayList<Float>();

        for (FacePoint facePoint : eyePoints) {
            eyeMesh.vertices.add((float) facePoint.x);
            eyeMesh.vertices.add((float) facePoint.y);
        }

        eyeMesh.indices = new short[]{0, 5, 4, 4, 0, 1, 1, 2, 3, 3, 1, 4, 4, 3, 8, 8, 4, 7, 7, 4, 5, 5, 6, 7};

        float uvsRect[] = {
                0, 0,
                1 / 2F, 0,
                1, 0,
                1, 1 / 2F,
                1 / 2F, 1 / 2F,
                0, 1 / 2F,
                0, 1,
                1 / 2F, 1,
                1, 1,
        };

        eyeMesh.uvs = new ArrayList<Float>();
        for (int i = 0; i < uvsRect.length; i = i + 2) {
            eyeMesh.uvs.add(uvsRect[i] * portion);
            eyeMesh.uvs.add(uvsRect[i + 1] * xOffset);
        }

        return eyeMesh;
    }

    public float[] getVertices() {
        return toFloatArray(vertices);
    }

    public float[] getUvs() {
        return toFloatArray(uvs);
    }

    /**
     * Returns the stored array, not a copy, so writing into it changes this mesh's indices.
     */
    public short[] getIndices() {
        return indices;
    }
}
