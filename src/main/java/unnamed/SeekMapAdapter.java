/*
 * Implements BX0 on top of a G11. a(timeUs) maps the time through G11.g(...).f and scales it into
 * the range between G11.d and G11.c by BigInteger interpolation. The result, clamped, is returned
 * as both points of a zX0. h() always returns true.
 */
package unnamed;

import java.math.BigInteger;

public final class SeekMapAdapter implements BX0 {
    public final G11 seekMap;

    public SeekMapAdapter(G11 trackTimeline, F11 timelineBuilder) {
        this.seekMap = trackTimeline;
    }

    @Override
    public final long b() {
        G11 trackTimeline = this.seekMap;
        return G11.g(trackTimeline).e(G11.f(trackTimeline));
    }

    @Override
    public final zX0 a(long timeUs) {
        G11 trackTimeline = this.seekMap;
        long target = G11.g(trackTimeline).f(timeUs);
        long start = G11.d(trackTimeline);
        BigInteger targetValue = BigInteger.valueOf(target);
        G11 rangeSource = this.seekMap;
        // BigInteger keeps target times range from overflowing long. With target 5,000,000, range
        // 1,000 to 101,000 and divisor 10,000,000, the quotient is 50,000; minus 30,000 and plus
        // the start gives 21,000. A zero divisor throws ArithmeticException.
        long estimate = start + ((targetValue.multiply(BigInteger.valueOf(G11.c(rangeSource) - G11.d(rangeSource))).divide(BigInteger.valueOf(G11.f(this.seekMap))).longValue() - 30000));
        G11 boundsSource = this.seekMap;
        long max = Math.max(G11.d(boundsSource), Math.min(estimate, G11.c(boundsSource) - 1));
        CX0 seekPoint = new CX0(timeUs, max);
        return new zX0(seekPoint, seekPoint);
    }

    @Override
    public final boolean h() {
        return true;
    }
}
