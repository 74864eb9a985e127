/*
 * Takes the text, code type and located points of one scan and builds a highlight rectangle, the
 * shifted points and a scale factor. It then posts them with the text to the fragment's main
 * handler as a ScanResultRunnable. Three or more points are reduced to a four-corner quadrilateral
 * and get a bounding box padded on all sides. Exactly two points are treated as a line and get
 * extra vertical padding. Every point's y is offset by the fragment's topBarSize height before any
 * bounds are computed.
 */
package app.scanner;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.barcode.CodeType;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import logging.Logger;

import tasks.ScanResultRunnable;

import q0.d_2;

import kotlin.NoWhenBranchMatchedException;

import app.bridge.MiscUtilsKt;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

/**
 * Turns scanned text, code type and located points into a ResultVisualizationInfo and posts it to
 * the handler. Results that cannot be drawn are logged and dropped. Unit is returned either way.
 */
public final class ScanResultProcessor extends Lambda implements Function3 {
    public final CameraScannerFragment this$0;

    public ScanResultProcessor(CameraScannerFragment cameraScannerFragment) {
        super(3);
        this.this$0 = cameraScannerFragment;
    }

    @Override
    public Object invoke(Object rawText, Object rawType, Object rawPoints) {
        Pair pair;
        String text = (String) rawText;
        CodeType codeType = (CodeType) rawType;
        List list = (List) rawPoints;
        d_2.e(list, "points");
        CameraScannerFragment cameraScannerFragment = this.this$0;
        ResultVisualizationInfo resultVisualizationInfo = null;
        // With fewer than two points nothing can be outlined, so the info stays null and the
        // result is dropped further down.
        if (list.size() < 2) {
            Logger.log(cameraScannerFragment.logTag, d_2.i("convertVisualizationInfo: ", "Ignore result with located points < 2."), null, false, 12);
        } else {
            // Only the first three points are used. Any points beyond the third are discarded, so
            // the list after this block holds either 4 points or exactly 2.
            if (list.size() >= 3) {
                // complete the parallelogram spanned by the first three points
                PointF fourthCorner = new PointF((((PointF) list.get(0)).x - ((PointF) list.get(1)).x) + ((PointF) list.get(2)).x, (((PointF) list.get(0)).y - ((PointF) list.get(1)).y) + ((PointF) list.get(2)).y);
                PointF[] corners = new PointF[4];
                corners[0] = (PointF) list.get(0);
                corners[1] = (PointF) list.get(1);
                corners[2] = (PointF) list.get(2);
                corners[3] = fourthCorner;
                list = MiscUtilsKt.listOfArray(corners);
            }
            Iterable<PointF> iterable = list;
            // shift the points down by the view finder height
            Collection shifted = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (PointF point : iterable) {
                // The offset applies to y only. With a height of 50, the point (10,20) becomes
                // (10,70).
                shifted.add(new PointF(point.x, point.y + cameraScannerFragment.topBarSize.getHeight()));
            }
            List<PointF> shiftedPoints = (List) shifted;
            // A size of 4 means the list came from the parallelogram step, and any other size here
            // is 2.
            if (shiftedPoints.size() == 4) {
                // Starting left and top at Float.MAX_VALUE lets the first point replace them.
                // Right and bottom start at 0, so they never drop below 0 even if every point is
                // negative.
                RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, 0.0f, 0.0f);
                for (PointF point : shiftedPoints) {
                    float left = bounds.left;
                    float x = point.x;
                    if (left > x) {
                        bounds.left = x;
                    }
                    float top = bounds.top;
                    float y = point.y;
                    if (top > y) {
                        bounds.top = y;
                    }
                    if (bounds.right < x) {
                        bounds.right = x;
                    }
                    if (bounds.bottom < y) {
                        bounds.bottom = y;
                    }
                }
                // The padding is a third of the box width, capped at scaledDimension. A width of
                // 90 gives 30, but with a scaledDimension of 20 the padding is 20.
                float min = Math.min(bounds.width() / 3.0f, cameraScannerFragment.scaledDimension);
                float scale = 1.15f;
                int ordinal = codeType.ordinal();
                boolean largeScale = false;
                // Ordinals 0, 4, 8 and 9 get scale 1.35 and ordinals 1 to 14 otherwise keep 1.15.
                // A null codeType throws NullPointerException on ordinal() in this branch, and an
                // ordinal above 14 throws NoWhenBranchMatchedException.
                switch (ordinal) {
                    case 0:
                    case 4:
                    case 8:
                    case 9:
                        largeScale = true;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                if (largeScale) {
                    scale = 1.35f;
                }
                // A negative inset grows the rectangle by the padding on every side, so 20 widens
                // it by 40 in total in each direction.
                bounds.inset(-min, -min);
                pair = new Pair(bounds, Float.valueOf(scale));
            } else {
                // In the two-point case the rectangle is simply the box spanned by the two points.
                float minX = Math.min(((PointF) shiftedPoints.get(0)).x, ((PointF) shiftedPoints.get(1)).x);
                float minY = Math.min(((PointF) shiftedPoints.get(0)).y, ((PointF) shiftedPoints.get(1)).y);
                float maxX = Math.max(((PointF) shiftedPoints.get(0)).x, ((PointF) shiftedPoints.get(1)).x);
                float maxY = Math.max(((PointF) shiftedPoints.get(0)).y, ((PointF) shiftedPoints.get(1)).y);
                RectF lineBounds = new RectF(minX, minY, maxX, maxY);
                // The padding uses the longer side. Points (0,0) and (30,6) give max(30,6)/3 = 10,
                // capped at scaledDimension.
                float margin = Math.min(Math.max(maxX - minX, maxY - minY) / 3.0f, cameraScannerFragment.scaledDimension);
                // The vertical padding is 1.5 times the horizontal one, so a padding of 10 grows
                // the box by 10 on the left and right and by 15 on the top and bottom.
                lineBounds.inset(-margin, -margin * 1.5f);
                pair = new Pair(lineBounds, Float.valueOf(1.15f));
            }
            RectF area = (RectF) pair.getFirst();
            float floatValue = ((Number) pair.getSecond()).floatValue();
            resultVisualizationInfo = new ResultVisualizationInfo(area, shiftedPoints, floatValue);
        }
        // Null only happens when fewer than two points arrived. The text is logged so that the
        // drop can be seen.
        if (resultVisualizationInfo == null) {
            CameraScannerFragment owner = this.this$0;
            Logger.log(owner.logTag, d_2.i("processScannedResult(): not visualized, ignore: ", text), null, false, 12);
        } else {
            // The drawing work is handed to mainHandler rather than done here, which lets this
            // method return Unit right away whatever the handler's thread is.
            this.this$0.mainHandler.post(new ScanResultRunnable(this.this$0, resultVisualizationInfo, text));
        }
        return Unit.INSTANCE;
    }
}
