/*
 * Holds groups of facial landmark points parsed from JSON by Gson and derives positions, distances
 * and angles from them. The static helpers measure straight or curved segments with Android Path
 * and PathMeasure to find midpoints, resample lines and compute angles. Two static values are
 * shared: the raw JSON string, which getOriginalLandmarks re-parses on demand, and one shared
 * instance set by setFaceLandMarks. getSimplifiedLeftPointByForce and
 * getSimplifiedRightPointByForce call through that shared instance, so it must be set before them.
 * Simplified eye and eyebrow lists are built once and then served from cache fields.
 */
package com.tallavex.virtualmakeovertool.models.facelandmarks;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.helper.CatmullRomInterpolator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceLandMarks implements Serializable {
    /**
     * Raw landmark JSON, written by objectFromData or saveOriginalLandMrksJson;
     * getOriginalLandmarks parses it again, so every call returns a new object that edits to
     * earlier results cannot reach.
     */
    private static String OriginalLandmarks;
    /**
     * Shared instance. The ByForce eye methods only call its list-based getByIndex, which reads
     * nothing from the instance, so it just needs to be non-null.
     */
    private static FaceLandMarks faceLandMarks;
    @SerializedName("face")
    private List<FacePoint> face;
    @SerializedName("left-eye")
    private List<FacePoint> leftEye;
    @SerializedName("left-eyebrow")
    private List<FacePoint> leftEyebrow;
    @SerializedName("lower-lip")
    private List<FacePoint> lowerLip;
    @SerializedName("lower-nose")
    private List<FacePoint> lowerNose;
    @SerializedName("right-eye")
    private List<FacePoint> rightEye;
    @SerializedName("right-eyebrow")
    private List<FacePoint> rightEyebrow;
    @SerializedName("upper-lip")
    private List<FacePoint> upperLip;
    @SerializedName("upper-nose")
    private List<FacePoint> upperNose;
    @SerializedName("fpp_right_eyebrow")
    private List<FacePoint> fpp_right_eyebrow;
    @SerializedName("fpp_left_eyebrow")
    private List<FacePoint> fpp_left_eyebrow;
    /**
     * Caches with no SerializedName: Gson still writes and reads them under their field names, so
     * toString and createCopy carry any cached lists along.
     */
    private List<FacePoint> simplifiedRightEyePoints;
    private List<FacePoint> simplifiedLeftEyePoints;
    private List<FacePoint> simplifiedRightEyeBrowPoints;
    private List<FacePoint> simplifiedLeftEyeBrowPoints;
    private List<FacePoint> simplifiedRightEyeBrowPointsOriginal;
    private List<FacePoint> simplifiedLeftEyeBrowPointsOriginal;
    private List<FacePoint> simplifiedRightEyePointsOriginal;
    private List<FacePoint> simplifiedLeftEyePointsOriginal;


    /**
     * Component-wise offset, not a length: (10,5) minus (4,8) gives (6,-3). The result's point
     * number stays 0.
     */
    public static FacePoint getDistanceBetween(FacePoint point1, FacePoint point2) {
        return new FacePoint(point1.getX() - point2.getX(), point1.getY() - point2.getY());
    }

    /**
     * Euclidean distance truncated to int: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
     */
    public static int getDistanceBetweenTwoPoints(FacePoint p1, FacePoint p2) {
        return (int) Math.sqrt(Math.pow((p1.getX() - p2.getX()), 2) + Math.pow((p1.getY() - p2.getY()), 2));
    }

    /**
     * Reads the position halfway along a one-segment path. FacePoint(float,float) truncates it:
     * (0,0) to (10,5) yields (5,2.5), stored as (5,2).
     */
    public static FacePoint getMiddlePoint(FacePoint p1, FacePoint p2) {
        Path line = new Path();
        line.moveTo(p1.getX(), p1.getY());
        line.lineTo(p2.getX(), p2
                .getY());
        PathMeasure pm = new PathMeasure(line, false);
        float middleLength = pm.getLength() / 2;
        float[] middleCoords = new float[2];
        pm.getPosTan(middleLength, middleCoords, null);
        return new FacePoint(middleCoords[0], middleCoords[1]);
    }

    /**
     * Returns the quarter and three-quarter points. Each is taken from an already truncated
     * midpoint, so rounding can compound by a pixel.
     */
    public static FacePoint[] getTwoMiddlePointBetween(FacePoint p1, FacePoint p2) {
        FacePoint p3 = getMiddlePoint(p1, p2);
        FacePoint[] array = {getMiddlePoint(p1, p3), getMiddlePoint(p3, p2)};
        return array;
    }

    /**
     * The two-point line is resampled into 2*(point/2) samples, so an odd count rounds down: 7
     * gives 6 samples and 1 gives none. Samples start at p1 and never reach p2.
     */
    public static List<FacePoint> getIncreasdPointsBetween(FacePoint p1, FacePoint p2, int point) {
        List<FacePoint> points1 = new ArrayList<>();
        points1.add(p1);
        points1.add(p2);
        return increaseLinePoints(points1, point / 2);
    }

    /**
     * Point on an ellipse at angle radians. Y is subtracted because screen y grows downward: angle
     * 0 gives (cx+radX, cy), and PI/2 gives (cx, cy-radY), which is above the center.
     */
    public static FacePoint getFacePointwithRotationAt(FacePoint center, float radX, float radY, double angle) {
        double x = center.x + (Math.cos(angle) * radX);
        double y = center.y - (Math.sin(angle) * radY);
        return new FacePoint(x, y);
    }

    /**
     * Builds a quadratic curve through the input and resamples it into size*comp points. The list
     * must be non-empty, because element 0 is read unconditionally.
     */
    private static List<FacePoint> increasePoints(List<FacePoint> inputPoints, int comp) {
        int size = inputPoints.size() * comp;
        List<FacePoint> out = new ArrayList<>();

        Path detectedPath = new Path();
        detectedPath.moveTo(
                inputPoints.get(0).getX(),
                inputPoints.get(0).getY()
        );

        // Starting at 2 makes each point i-1 the control point and point i the end of a quad. With
        // only two points no segment is added, the path has zero length and nothing is sampled.
        for (int i = 2; i < inputPoints.size(); i++) {
            detectedPath.quadTo(
                    inputPoints.get(i - 1).getX(),
                    inputPoints.get(i - 1).getY(),
                    inputPoints.get(i).getX(),
                    inputPoints.get(i).getY());
        }

        Point[] morePoints = getPoints(detectedPath, size);
        for (Point morePoint : morePoints) {
            out.add(new FacePoint(morePoint));
        }
        return out;
    }

    /**
     * Straight-segment version of increasePoints: a polyline through every input point, resampled
     * into inputPoints.size()*comp points.
     */
    private static List<FacePoint> increaseLinePoints(List<FacePoint> inputPoints, int comp) {
        int size = inputPoints.size() * comp;
        List<FacePoint> out = new ArrayList<>();

        Path detectedPath = new Path();
        detectedPath.moveTo(
                inputPoints.get(0).getX(),
                inputPoints.get(0).getY()
        );

        for (int i = 1; i < inputPoints.size(); i++) {
            detectedPath.lineTo(
                    inputPoints.get(i).getX(),
                    inputPoints.get(i).getY());
        }

        Point[] morePoints = getPoints(detectedPath, size);
        for (Point morePoint : morePoints) {
            out.add(new FacePoint(morePoint));
        }
        return out;
    }


    // Samples up to pointCount evenly spaced points along the path.
    private static Point[] getPoints(Path path, int pointCount) {
        Point _xy_pos[] = new Point[pointCount];

        PathMeasure pm = new PathMeasure(path, false);

        float length = pm.getLength();

        // The spacing divides the length by the count. Length 100 and 4 points sample at distances
        // 0, 25, 50 and 75, so the path's end point itself is never produced. Coordinates are
        // truncated to int.
        float dist = length / pointCount;
        int count = 0;
        float[] xy_pos = new float[2];
        for (float dis = 0; dis < length; dis += dist) {
            // Repeated float addition can leave one extra step below length; this stops writing
            // past the array.
            if (count >= pointCount) {
                break;
            }
            pm.getPosTan(dis, xy_pos, null);
            _xy_pos[count++] = new Point((int) xy_pos[0], (int) xy_pos[1]);
        }
        return _xy_pos;
    }

    /**
     * Y is negated to turn screen coordinates into a math angle for the direction p1 to p2. The
     * angle is normalized to 0..360, then shifted by 270, so straight down gives 0 and the result
     * lies in [-270, 90). Example: p1 (0,0) and p2 (10,10) give atan2(-10,10) = -45, then 315,
     * then 45.
     */
    public static double angleOf(FacePoint p1, FacePoint p2) {
        double angle = Math.toDegrees(Math.atan2(p1.getY() - p2.getY(), p2.getX() - p1.getX()));

        if (angle < 0) {
            angle += 360;
        }
        angle -= 270;
        return angle;
    }

    /**
     * Keeps the raw string before parsing so getOriginalLandmarks can rebuild it later. It does
     * not set the shared instance.
     */
    public static FaceLandMarks objectFromData(String str) {
        OriginalLandmarks = str;
        Gson gson = new Gson();
        return gson.fromJson(str, FaceLandMarks.class);
    }

    public static FaceLandMarks getOriginalLandmarks() {
        Gson gson = new Gson();
        return gson.fromJson(OriginalLandmarks, FaceLandMarks.class);
    }

    public static void saveOriginalLandMrksJson(String json) {
        OriginalLandmarks = json;
    }

    public static void setFaceLandMarks(FaceLandMarks faceLandMarks) {
        FaceLandMarks.faceLandMarks = faceLandMarks;
    }

    public static FaceLandMarks getSingleInstance() {
        return faceLandMarks;
    }

    public static List<FacePoint> getdistancedPoints(List<FacePoint> points1, List<FacePoint> points2) {
        if (points1 != null && points2 != null && !points1.isEmpty() && !points2.isEmpty() && points1.size() == points2.size()) {
            List<FacePoint> list = new ArrayList<>();
            for (int i = 0; i < points1.size(); i++) {
                list.add(getDistanceBetween(points1.get(i), points2.get(i)));
            }
            return list;
        }
        return null;
    }

    /**
     * Makes a deep copy through a JSON round trip of toString. Static fields are excluded by Gson,
     * but cached simplified lists are included.
     */
    public FaceLandMarks createCopy() {
        Gson gson = new Gson();
        return gson.fromJson(toString(), FaceLandMarks.class);
    }

    /**
     * Midpoint between point 22 of the right eyebrow and point 21 of the left. If either number is
     * absent, getByIndex returns null and getMiddlePoint throws.
     */
    public FacePoint getBindiPoint() {
        return getMiddlePoint(getByIndex(22, getRightEyebrow()), getByIndex(21, getLeftEyebrow()));
    }

    /**
     * Looks up each number across every group. Results follow the order of indexArr, and numbers
     * not found are skipped, so the list can be shorter than the request.
     */
    public List<FacePoint> getByIndex(int... indexArr) {
        return getByIndex(getAllPoints(), indexArr);
    }

    public List<FacePoint> getClosestEarPoints() {
        return getByIndex(getFace(), 14, 2);
    }

    /**
     * Negates angleOf from the bindi point to face point 8. A point 8 straight below gives 0, and
     * the 45 in the angleOf example becomes -45.
     */
    public float getFaceRotation() {
        float angle = (float) angleOf(getBindiPoint(), getByIndex(8, getFace()));
        return -angle;
    }

    /**
     * Same segment as getFaceRotation, but it returns the untruncated float length, unlike
     * getDistanceBetweenTwoPoints.
     */
    public float getFaceSize() {
        FacePoint p1 = getBindiPoint();
        FacePoint p2 = getByIndex(8, getFace());
        Path line = new Path();
        line.moveTo(p1.getX(), p1.getY());
        line.lineTo(p2.getX(), p2
                .getY());
        return new PathMeasure(line, false).getLength();
    }

    /**
     * Integer distance from left eyebrow point 17 to right eyebrow point 26, widened to float, so
     * fractions are already lost.
     */
    public float getForeheadWidth() {
        return getDistanceBetweenTwoPoints(getByIndex(17, getLeftEyebrow()), getByIndex(26, getRightEyebrow()));
    }

    /**
     * Builds a new list on every call in a fixed order: eyebrows, eyes, nose, lips, then face. A
     * number-based lookup returns the first match in this order. The fpp eyebrow lists are not
     * included, and a null group makes addAll throw.
     */
    public List<FacePoint> getAllPoints() {
        List<FacePoint> points = new ArrayList<>();
        points.addAll(getRightEyebrow());
        points.addAll(getLeftEyebrow());
        points.addAll(getRightEye());
        points.addAll(getLeftEye());
        points.addAll(getLowerNose());
        points.addAll(getUpperNose());
        points.addAll(getLowerLip());
        points.addAll(getUpperLip());
        points.addAll(getFace());
        return points;
    }

    /**
     * Integer distance between face points 2 and 14, the same pair that getClosestEarPoints
     * returns.
     */
    public float getNeckWearWidth() {
        return getDistanceBetweenTwoPoints(getByIndex(2, getFace()), getByIndex(14, getFace()));
    }

    /**
     * Matches on each point's landmark number, not its list position. It returns the first hit, or
     * null when none matches.
     */
    public FacePoint getByIndex(int index, List<FacePoint> points) {
        for (FacePoint point : points) {
            if (point.getPoint() == index) {
                return point;
            }
        }
        return null;
    }

    public List<FacePoint> getByIndex(List<FacePoint> points, int... indexArr) {
        List<FacePoint> list = new ArrayList<>();
        for (int i : indexArr) {
            FacePoint point = getByIndex(i, points);
            if (point != null) {
                list.add(point);
            }
        }
        return list;
    }

    public FacePoint getByIndex(int i) {
        return getByIndex(i, getAllPoints());
    }

    /**
     * Returns the point at length/value along the segment from point1: 2 gives the midpoint, and 4
     * gives the quarter point nearest point1. The result is truncated like getMiddlePoint.
     */
    public FacePoint getPointDivideBy(FacePoint point1, FacePoint point2, int value) {
        Path line = new Path();
        line.moveTo(point1.getX(), point1.getY());
        line.lineTo(point2.getX(), point2
                .getY());
        PathMeasure pm = new PathMeasure(line, false);
        float middleLength = pm.getLength() / value;
        float[] middleCoords = new float[2];
        pm.getPosTan(middleLength, middleCoords, null);
        return new FacePoint(middleCoords[0], middleCoords[1]);
    }

    public List<FacePoint> getFace() {
        return this.face;
    }

    public List<FacePoint> getLeftEye() {
        return this.leftEye;
    }

    public List<FacePoint> getLeftEyebrow() {
        return this.leftEyebrow;
    }

    public List<FacePoint> getLowerLip() {
        return this.lowerLip;
    }

    public List<FacePoint> getLowerNose() {
        return this.lowerNose;
    }

    public List<FacePoint> getRightEye() {
        return this.rightEye;
    }

    public List<FacePoint> getRightEyebrow() {
        return this.rightEyebrow;
    }

    public List<FacePoint> getFpp_right_eyebrow() {
        return this.fpp_right_eyebrow;
    }

    public List<FacePoint> getFpp_left_eyebrow() {
        return this.fpp_left_eyebrow;
    }

    public List<FacePoint> getSimplifiedLeftPointByForce() {
        if (this.simplifiedLeftEyePointsOriginal != null) {
            return this.simplifiedLeftEyePointsOriginal;
        }
        List<FacePoint> left_eyeLine1 = faceLandMarks.getByIndex(getLeftEye(), 36, 37, 38, 39);
        List<FacePoint> left_eyeLine2 = faceLandMarks.getByIndex(getLeftEye(), 36, 41, 40, 39);
        List<FacePoint> left_eyeLine1_inc = CatmullRomInterpolator.interpolate(left_eyeLine1);
        List<FacePoint> left_eyeLine2_inc = CatmullRomInterpolator.interpolate(left_eyeLine2);

        // Eye corners plus the middle of the upper and lower lid curves.
        List<FacePoint> points = new ArrayList<>();
        // copy() keeps only x and y, so the corners become new objects with point number 0. Moving
        // them does not move the source landmarks.
        points.add(left_eyeLine1.get(0).copy());
        points.add(left_eyeLine1_inc.get(left_eyeLine1_inc.size() / 2));

        points.add(left_eyeLine1.get(3).copy());
        points.add(left_eyeLine2_inc.get(left_eyeLine2_inc.size() / 2));
        this.simplifiedLeftEyePointsOriginal = points;
        return points;
    }

    /**
     * Stores the very list cached by the ByForce method, so both fields reference one list and an
     * edit through either appears in both.
     */
    public List<FacePoint> getSimplifiedLeftEyeBrowPoints() {
        if (this.simplifiedLeftEyeBrowPoints != null) {
            return this.simplifiedLeftEyeBrowPoints;
        }
        this.simplifiedLeftEyeBrowPoints = getSimplifiedLeftEyeBrowPointsByForce();
        return this.simplifiedLeftEyeBrowPoints;
    }

    /**
     * Picks list positions, not landmark numbers, from the fpp list: 4, 2, 0, 6. This is the
     * reverse of the right side's 0, 2, 4 for the first three. The entries are not copied, so
     * editing them moves the fpp landmarks themselves, and the list needs at least 7 entries.
     */
    public List<FacePoint> getSimplifiedLeftEyeBrowPointsByForce() {
        if (this.simplifiedLeftEyeBrowPointsOriginal != null) {
            return this.simplifiedLeftEyeBrowPointsOriginal;
        }

        List<FacePoint> left_eyeLine = getFpp_left_eyebrow();

        List<FacePoint> points = new ArrayList<>();
        points.add(left_eyeLine.get(4));
        points.add(left_eyeLine.get(2));
        points.add(left_eyeLine.get(0));
        points.add(left_eyeLine.get(6));
        this.simplifiedLeftEyeBrowPointsOriginal = points;
        return points;
    }

    /**
     * Same shared-list caching as getSimplifiedLeftEyeBrowPoints, with the result taken from
     * getSimplifiedLeftPointByForce.
     */
    public List<FacePoint> getSimplifiedLeftEyePoints() {
        if (this.simplifiedLeftEyePoints != null) {
            return this.simplifiedLeftEyePoints;
        }
        this.simplifiedLeftEyePoints = getSimplifiedLeftPointByForce();
        return this.simplifiedLeftEyePoints;
    }

    public List<FacePoint> getSimplifiedRightEyePoints() {
        if (this.simplifiedRightEyePoints != null) {
            return this.simplifiedRightEyePoints;
        }
        this.simplifiedRightEyePoints = getSimplifiedRightPointByForce();
        return this.simplifiedRightEyePoints;
    }

    /**
     * Mirror of getSimplifiedLeftPointByForce using right-eye numbers 42 to 47, with the same
     * order: corner 42, upper middle, corner 45, lower middle.
     */
    public List<FacePoint> getSimplifiedRightPointByForce() {
        if (this.simplifiedRightEyePointsOriginal != null) {
            return this.simplifiedRightEyePointsOriginal;
        }
        List<FacePoint> eye_line1 = faceLandMarks.getByIndex(getRightEye(), 42, 43, 44, 45);
        List<FacePoint> eye_Line2 = faceLandMarks.getByIndex(getRightEye(), 42, 47, 46, 45);

        List<FacePoint> eye_line1_inc = CatmullRomInterpolator.interpolate(eye_line1);
        List<FacePoint> eye_Line2_inc = CatmullRomInterpolator.interpolate(eye_Line2);

        List<FacePoint> points = new ArrayList<>();
        points.add(eye_line1.get(0).copy());
        points.add(eye_line1_inc.get(eye_line1_inc.size() / 2));

        points.add(eye_line1.get(3).copy());
        points.add(eye_Line2_inc.get(eye_Line2_inc.size() / 2));
        this.simplifiedRightEyePointsOriginal = points;
        return points;
    }

    public List<FacePoint> getSimplifiedRightEyeBrowPoints() {
        if (this.simplifiedRightEyeBrowPoints != null) {
            return this.simplifiedRightEyeBrowPoints;
        }
        this.simplifiedRightEyeBrowPoints = getSimplifiedRightEyeBrowPointsByForce();
        return this.simplifiedRightEyeBrowPoints;
    }

    /**
     * Right-side list positions 0, 2, 4, 6, taken in ascending order and not copied.
     */
    public List<FacePoint> getSimplifiedRightEyeBrowPointsByForce() {
        if (this.simplifiedRightEyeBrowPointsOriginal != null) {
            return this.simplifiedRightEyeBrowPointsOriginal;
        }

        List<FacePoint> right_eyeLine = getFpp_right_eyebrow();

        List<FacePoint> points = new ArrayList<>();
        points.add(right_eyeLine.get(0));
        points.add(right_eyeLine.get(2));
        points.add(right_eyeLine.get(4));
        points.add(right_eyeLine.get(6));
        this.simplifiedRightEyeBrowPointsOriginal = points;
        return points;
    }

    /**
     * Five points between list positions 0 and 4. The three inner points average position pairs
     * 1/7, 2/6 and 3/5, so the fpp list needs at least 8 entries. When smooth is set, the five
     * points go through CatmullRomInterpolator.
     */
    public List<FacePoint> getMiddleEyeBrowPoints(boolean left, boolean smooth) {


        List<FacePoint> points = (left ? getFpp_left_eyebrow() : getFpp_right_eyebrow());

        List<FacePoint> out = new ArrayList<>();

        out.add(points.get(0));
        out.add(getMiddlePoint(points.get(1), points.get(7)));
        out.add(getMiddlePoint(points.get(2), points.get(6)));
        out.add(getMiddlePoint(points.get(3), points.get(5)));
        out.add(points.get(4));

        return smooth ? CatmullRomInterpolator.interpolate(out) : out;

    }

    /**
     * Runs from position 0 through 7, 6 and 5 to 4. It shares both end points with
     * getTopEyeBrowPoints, which runs 0 to 4 ascending.
     */
    public List<FacePoint> getBottomEyeBrowPoints(boolean left, boolean smooth) {


        List<FacePoint> points = (left ? getFpp_left_eyebrow() : getFpp_right_eyebrow());

        List<FacePoint> out = new ArrayList<>();

        out.add(points.get(0));
        out.add(points.get(7));
        out.add(points.get(6));
        out.add(points.get(5));
        out.add(points.get(4));

        return smooth ? CatmullRomInterpolator.interpolate(out) : out;

    }

    public List<FacePoint> getTopEyeBrowPoints(boolean left, boolean smooth) {
        List<FacePoint> points = (left ? getFpp_left_eyebrow() : getFpp_right_eyebrow());

        List<FacePoint> out = new ArrayList<>();

        out.add(points.get(0));
        out.add(points.get(1));
        out.add(points.get(2));
        out.add(points.get(3));
        out.add(points.get(4));

        return smooth ? CatmullRomInterpolator.interpolate(out) : out;

    }

    public List<FacePoint> getUpperLip() {
        return this.upperLip;
    }

    public List<FacePoint> getUpperNose() {
        return this.upperNose;
    }

    /**
     * These setters do not clear the simplified caches, so lists cached before a change keep their
     * old points.
     */
    public void setFace(List<FacePoint> face) {
        this.face = face;
    }

    public void setLeftEye(List<FacePoint> leftEye) {
        this.leftEye = leftEye;
    }

    public void setLeftEyebrow(List<FacePoint> leftEyebrow) {
        this.leftEyebrow = leftEyebrow;
    }

    public void setLowerLip(List<FacePoint> lowerLip) {
        this.lowerLip = lowerLip;
    }

    public void setLowerNose(List<FacePoint> lowerNose) {
        this.lowerNose = lowerNose;
    }

    public void setRightEye(List<FacePoint> rightEye) {
        this.rightEye = rightEye;
    }

    public void setRightEyebrow(List<FacePoint> rightEyebrow) {
        this.rightEyebrow = rightEyebrow;
    }

    public void setUpperLip(List<FacePoint> upperLip) {
        this.upperLip = upperLip;
    }

    public void setUpperNose(List<FacePoint> upperNose) {
        this.upperNose = upperNose;
    }

    /**
     * Full Gson JSON of the instance, cache fields included. createCopy depends on this output.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Empty subclasses of FacePoint with no members of their own; nothing in this class refers to
     * them.
     */
    public static class FaceBean extends FacePoint {
    }

    public static class LeftEyeBean extends FacePoint {
    }

    public static class LeftEyebrowBean extends FacePoint {
    }

    public static class LowerLipBean extends FacePoint {
    }

    public static class LowerNoseBean extends FacePoint {
    }

    public static class RightEyeBean extends FacePoint {
    }

    public static class RightEyebrowBean extends FacePoint {
    }

    public static class UpperLipBean extends FacePoint {
    }

    public static class UpperNoseBean extends FacePoint {
    }
}
