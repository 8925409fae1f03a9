/*
 * Builds the outline Path of a rectangle whose four corners and four edges come from a
 * ShapeAppearance, with corner radii optionally overridden per corner. buildPath places each
 * corner's ShapePath with a translate-and-rotate matrix at its rectangle corner. It then walks the
 * corners clockwise from top right, joining each to the next by an edge whose matrix is anchored
 * at that corner's end point. When a ScrollOffsetHelper is given, copies of each corner and edge
 * operation list and matrix are stored on its host drawable. All Path, point and matrix fields are
 * scratch state reused by every call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import java.util.ArrayList;
import java.util.BitSet;

public final class ShapePathBuilder {
	/**
	 * Holds shapeRect as a clockwise rectangle during buildPath; edges drawn separately have it
	 * subtracted.
	 */
	public final Path clipPath = new Path();
	public final Path overlapPath = new Path();
	public final PointF tempPoint = new PointF();
	/**
	 * Index 0 to 3 is top right, bottom right, bottom left, top left; cornerMatrices place each
	 * corner and edgeMatrices place the edge that follows it.
	 */
	public final ShapePath[] cornerPaths = new ShapePath[4];
	public final Matrix[] cornerMatrices = new Matrix[4];
	public final Matrix[] edgeMatrices = new Matrix[4];
	public final Path edgePath = new Path();
	public final ShapePath tempCorner = new ShapePath();
	public final float[] tempPoints = new float[2];
	public final float[] tempPoints2 = new float[2];
	public final Path cornerPath = new Path();

	public ShapePathBuilder() {
		for (int index = 0; index < 4; index++) {
			ShapePath[] paths = this.cornerPaths;
			paths[index] = new ShapePath();
			this.cornerMatrices[index] = new Matrix();
			this.edgeMatrices[index] = new Matrix();
		}
	}

	/**
	 * The main thread shares one cached builder; any other thread gets a fresh one, because the
	 * fields are overwritten on each build.
	 */
	public static ShapePathBuilder getInstance() {
		Thread mainThread = Looper.getMainLooper().getThread();
		Thread current = Thread.currentThread();
		if (mainThread == current) {
			return ShapePathCache.shared;
		}
		return new ShapePathBuilder();
	}

	/**
	 * Rewinds shapePath and fills it with the closed outline. A non-null cornerRadii must hold at
	 * least four sizes, read in corner order.
	 */
	public final void buildPath(
			ShapeAppearance model,
			float[] cornerRadii,
			float interpolation,
			RectF shapeRect,
			ScrollOffsetHelper shadowConsumer,
			Path shapePath) {
		shapePath.rewind();
		Path edges = this.edgePath;
		edges.rewind();
		Path clip = this.clipPath;
		clip.rewind();
		clip.addRect(shapeRect, Path.Direction.CW);
		int corner = 0;
		while (true) {
			if (corner >= 4) {
				break;
			}
			// Indices 1, 2 and 3 pick bottom right, bottom left and top left; 0 falls to top
			// right.
			CornerSize size = cornerRadii == null ? (corner == 1 ? model.bottomRightCornerSize : (corner == 2 ? model.bottomLeftCornerSize : (corner == 3 ? model.topLeftCornerSize : model.topRightCornerSize))) : new FixedCornerSize(cornerRadii[corner]);
			AccentNames treatment = (corner == 1 ? model.bottomRightCorner : (corner == 2 ? model.bottomLeftCorner : (corner == 3 ? model.topLeftCorner : model.topRightCorner)));
			ShapePath cornerShape = this.cornerPaths[corner];
			float radius = size.getCornerSize(shapeRect);
			treatment.getCornerPath(cornerShape, interpolation, radius);
			int next = corner + 1;
			// The rotation is (corner + 1) % 4 × 90, so top right turns 90°, bottom right 180°,
			// bottom left 270° and top left 0°.
			float angle = next % 4 * 90;
			this.cornerMatrices[corner].reset();
			PointF origin = this.tempPoint;
			if (corner == 1) {
				origin.set(shapeRect.right, shapeRect.bottom);
			} else if (corner == 2) {
				origin.set(shapeRect.left, shapeRect.bottom);
			} else {
				if (corner == 3) {
					origin.set(shapeRect.left, shapeRect.top);
				} else {
					origin.set(shapeRect.right, shapeRect.top);
				}
			}
			this.cornerMatrices[corner].setTranslate(origin.x, origin.y);
			this.cornerMatrices[corner].preRotate(angle);
			float endX = this.cornerPaths[corner].endX;
			float[] points = this.tempPoints;
			points[0] = endX;
			points[1] = this.cornerPaths[corner].endY;
			// The corner's end point, mapped into view space, becomes the origin of the following
			// edge's matrix with the same rotation.
			this.cornerMatrices[corner].mapPoints(points);
			this.edgeMatrices[corner].reset();
			this.edgeMatrices[corner].setTranslate(points[0], points[1]);
			this.edgeMatrices[corner].preRotate(angle);
			corner = next;
		}
		for (int side = 0; side < 4; side++) {
			float[] points = this.tempPoints;
			points[0] = this.cornerPaths[side].startX;
			points[1] = this.cornerPaths[side].startY;
			this.cornerMatrices[side].mapPoints(points);
			if (side == 0) {
				// The first corner start opens the contour and each later corner start is reached
				// by a straight line from the previous edge.
				shapePath.moveTo(points[0], points[1]);
			} else {
				shapePath.lineTo(points[0], points[1]);
			}
			this.cornerPaths[side].applyTo(this.cornerMatrices[side], shapePath);
			// Bits 0 to 3 of the drawable's flags belong to corners and bits 4 to 7 to edges; each
			// is cleared when its snapshot is stored. The matrix and operation list are copied
			// because the scratch matrices and shapes are reused on the next pass.
			if (shadowConsumer != null) {
				ShapePath cornerShape = this.cornerPaths[side];
				Matrix cornerMatrix = this.cornerMatrices[side];
				ElevatedShapeDrawable drawable = shadowConsumer.host;
				BitSet flags = drawable.flags;
				flags.set(side, false);
				PathOperation[] cornerOps = drawable.cornerOps;
				cornerShape.updateFlags(cornerShape.operationFlag);
				Matrix matrixCopy = new Matrix(cornerMatrix);
				ArrayList operations = new ArrayList(cornerShape.operations);
				cornerOps[side] = new PathSnapshot(operations, matrixCopy);
			}
			int next = (side + 1) % 4;
			points = this.tempPoints;
			points[0] = this.cornerPaths[side].endX;
			points[1] = this.cornerPaths[side].endY;
			this.cornerMatrices[side].mapPoints(points);
			float[] nextPoints = this.tempPoints2;
			nextPoints[0] = this.cornerPaths[next].startX;
			nextPoints[1] = this.cornerPaths[next].startY;
			this.cornerMatrices[next].mapPoints(nextPoints);
			// Edge length is the distance from this corner's end to the next corner's start, less
			// 0.001 and floored at 0; a 100-wide side between two radius-10 corners gives 79.999.
			float edgeLength = (float) Math.hypot(points[0] - nextPoints[0], points[1] - nextPoints[1]);
			float epsilon = 0.001F;
			edgeLength = Math.max(edgeLength - epsilon, 0.0F);
			points = this.tempPoints;
			points[0] = this.cornerPaths[side].endX;
			points[1] = this.cornerPaths[side].endY;
			this.cornerMatrices[side].mapPoints(points);
			float center = 0.0F;
			// Sides 0 and 2 (right, left) measure the vertical offset of the corner end from the
			// centre, sides 1 and 3 the horizontal one.
			if (side != 1 && side != 3) {
				center = Math.abs(shapeRect.centerY() - points[1]);
			} else {
				center = Math.abs(shapeRect.centerX() - points[0]);
			}
			ShapePath edgeShape = this.tempCorner;
			edgeShape.setup(0.0F, 0.0F, 270.0F, 0.0F);
			EdgeShape edge = (side == 1 ? model.bottomEdge : (side == 2 ? model.leftEdge : (side == 3 ? model.topEdge : model.rightEdge)));
			edge.getEdgePath(edgeLength, center, interpolation, edgeShape);
			Path edgeOutline = this.cornerPath;
			edgeOutline.reset();
			edgeShape.applyTo(this.edgeMatrices[side], edgeOutline);
			// A straight edge, or one whose outline overlaps an adjoining corner, is drawn into
			// edgePath, which is later unioned with the outline. Any other edge is appended
			// directly to shapePath. hasVisibleIntersection replaces the passed path with the
			// intersection, so the second check tests the result of the first.
			if (edge.isStraight() || hasVisibleIntersection(edgeOutline, side) || hasVisibleIntersection(edgeOutline, next)) {
				edgeOutline.op(edgeOutline, clip, Path.Op.DIFFERENCE);
				points = this.tempPoints;
				points[0] = edgeShape.startX;
				points[1] = edgeShape.startY;
				this.edgeMatrices[side].mapPoints(points);
				Path edgeTarget = this.edgePath;
				edgeTarget.moveTo(points[0], points[1]);
				edgeShape.applyTo(this.edgeMatrices[side], edgeTarget);
			} else {
				edgeShape.applyTo(this.edgeMatrices[side], shapePath);
			}
			if (shadowConsumer != null) {
				Matrix edgeMatrix = this.edgeMatrices[side];
				ElevatedShapeDrawable drawable = shadowConsumer.host;
				BitSet flags = drawable.flags;
				int flagIndex = side + 4;
				flags.set(flagIndex, false);
				PathOperation[] edgeOps = drawable.edgeOps;
				edgeShape.updateFlags(edgeShape.operationFlag);
				Matrix matrixCopy = new Matrix(edgeMatrix);
				ArrayList operations = new ArrayList(edgeShape.operations);
				edgeOps[side] = new PathSnapshot(operations, matrixCopy);
			}
		}
		// Both paths are closed before the union, and edgePath is only merged when something was
		// drawn into it.
		shapePath.close();
		edges.close();
		if (!edges.isEmpty()) {
			shapePath.op(edges, Path.Op.UNION);
		}
	}

	// Intersects the path with the given corner's outline and reports whether anything visible remains.
	public final boolean hasVisibleIntersection(Path path, int index) {
		this.overlapPath.reset();
		this.cornerPaths[index].applyTo(this.cornerMatrices[index], this.overlapPath);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		this.overlapPath.computeBounds(bounds, true);
		// INTERSECT replaces the caller's path with the overlap; true results when the bounds of
		// that overlap are not empty.
		path.op(this.overlapPath, Path.Op.INTERSECT);
		path.computeBounds(bounds, true);
		return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
	}
}
