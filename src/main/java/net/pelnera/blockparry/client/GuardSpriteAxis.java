/*
 * Finds the long axis of a cloud of opaque pixels from its second moments. It returns an angle and
 * the midpoint of the pixels' extent along that axis, or null when there are too few pixels or the
 * shape is not elongated enough.
 */
package net.pelnera.blockparry.client;

final class GuardSpriteAxis {
    final float angle;
    final float centerX;
    final float centerY;

    private GuardSpriteAxis(float angle, float x, float y) {
        this.angle = angle;
        centerX = x;
        centerY = y;
    }

    /**
     * The input interleaves coordinates as x0, y0, x1, y1, so count is half the array length.
     */
    static GuardSpriteAxis analyze(float[] opaquePixels) {
        int count = opaquePixels.length / 2;
        if (count < 8)
            return null;
        double x = 0, y = 0;
        for (int index = 0; index < opaquePixels.length; index += 2) {
            x += opaquePixels[index];
            y += opaquePixels[index + 1];
        }
        x /= count;
        y /= count;

        double xx = 0, yy = 0, xy = 0;
        for (int index = 0; index < opaquePixels.length; index += 2) {
            double dx = opaquePixels[index] - x;
            double dy = opaquePixels[index + 1] - y;
            xx += dx * dx;
            yy += dy * dy;
            xy += dx * dy;
        }
        double delta = Math.hypot(xx - yy, 2.0 * xy);
        double strongest = (xx + yy + delta) / 2.0;
        double weakest = (xx + yy - delta) / 2.0;
        // These are the eigenvalues of the scatter matrix; the long axis must carry at least six
        // times the spread of the short one.
        if (!Double.isFinite(strongest) || strongest < 1.0e-5 || strongest < weakest * 6.0)
            return null;
        double theta = 0.5 * Math.atan2(2.0 * xy, xx - yy);
        // Forcing sin(theta) to be non-negative fixes the direction sign. A vertical line gives
        // theta π/2 and angle 0; a horizontal line gives theta 0 and angle 90.
        if (Math.sin(theta) < 0.0)
            theta += Math.PI;

        double directionX = Math.cos(theta);
        double directionY = Math.sin(theta);
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int index = 0; index < opaquePixels.length; index += 2) {
            double projection = (opaquePixels[index] - x) * directionX
                    + (opaquePixels[index + 1] - y) * directionY;
            min = Math.min(min, projection);
            max = Math.max(max, projection);
        }
        // The center is the middle of the min-max projection rather than the mean, so uneven pixel
        // density along the axis does not move it.
        double mid = (min + max) / 2.0;
        return new GuardSpriteAxis(
                (float) (90.0 - Math.toDegrees(theta)),
                (float) (x + mid * directionX),
                (float) (y + mid * directionY)
        );
    }
}
