/*
 * Value holder for drawing a scan result: the view finder's frame, the points that outline the
 * highlighted area, and a scale for that area. equals, hashCode and toString each use all three
 * fields in that order.
 */
package app.scanner;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ResultVisualizationInfo {
    public final RectF viewFinderFrame;
    public final List<PointF> highlightAreaVertexes;
    public final float highlightAreaScale;

    /**
     * Creates a Result Visualization object.
     *
     * @param rectf The rectangle of viewFinder
     * @param list The vertexes of the highlighted area
     * @param f The scale of the highlighted area
     */
    public ResultVisualizationInfo(RectF rectf, List<? extends PointF> list, float f) {
        Intrinsics.checkParameterIsNotNull(rectf, "viewFinderFrame");
        this.viewFinderFrame = rectf;
        // The list is stored as the same reference that was passed in.
        this.highlightAreaVertexes = (List<PointF>) list;
        this.highlightAreaScale = f;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ResultVisualizationInfo)) {
                return false;
            }
            ResultVisualizationInfo other = (ResultVisualizationInfo)obj;
            if (!Intrinsics.areEqual(this.viewFinderFrame, other.viewFinderFrame)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.highlightAreaVertexes, other.highlightAreaVertexes)) {
                return false;
            }
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
            // keeps equals in line with Float.hashCode.
            if (Float.compare(this.highlightAreaScale, other.highlightAreaScale) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the hashes as (frame*31 + vertexes)*31 + scale. Example: hashes 1, 2 and 3 give
        // (31+2)*31+3 = 1026.
        int result = this.viewFinderFrame.hashCode() * 31;
        int i = (this.highlightAreaVertexes.hashCode() + result) * 31;
        return Float.hashCode(this.highlightAreaScale) + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ResultVisualizationInfo(viewFinderFrame=");
        sb.append(this.viewFinderFrame);
        sb.append(", highlightAreaVertexes=");
        sb.append(this.highlightAreaVertexes);
        sb.append(", highlightAreaScale=");
        sb.append(this.highlightAreaScale);
        sb.append(")");
        return sb.toString();
    }
}
