/*
 * Checks the fixed-point helpers: sine by whole degrees with 1024 standing for one, rounding fixed
 * values back to integers, and bounded random numbers.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FixedMathTest {
	@Test
	public void sinByQuadrantEdgeAndTurn() {
		// one angle a quadrant, then the edges
		assertEquals(512, FixedMath.sin(30));
		assertEquals(512, FixedMath.sin(150));
		assertEquals(-512, FixedMath.sin(210));
		assertEquals(-512, FixedMath.sin(330));
		assertEquals(0, FixedMath.sin(0));
		// With 1024 as one, sin 90 is exactly 1024 and sin 30 is half of it, 512.
		assertEquals(1024, FixedMath.sin(90));
		assertEquals(0, FixedMath.sin(180));
		assertEquals(-1024, FixedMath.sin(270));
		// past a whole turn either way
		assertEquals(512, FixedMath.sin(390));
		assertEquals(-512, FixedMath.sin(-390));
	}

	@Test
	public void fromFixedRoundsHalfAwayFromZero() {
		// 512 is half of 1024, so it is the smallest value that rounds to 1 and 511 the largest
		// that rounds to 0; the negative cases mirror this.
		assertEquals(1, FixedMath.fromFixed(512));
		assertEquals(0, FixedMath.fromFixed(511));
		assertEquals(-1, FixedMath.fromFixed(-512));
		assertEquals(0, FixedMath.fromFixed(-511));
		assertEquals(-1, FixedMath.fromFixed(FixedMath.toFixed(-1)));
	}

	@Test
	public void nextRandomStaysInBound() {
		for (int i = 0; i < 1000; i++) {
			int r = FixedMath.nextRandom(7);
			assertTrue(r >= 0 && r < 7);
		}
		// A zero or negative bound returns 0 rather than failing.
		assertEquals(0, FixedMath.nextRandom(0));
		assertEquals(0, FixedMath.nextRandom(-5));
	}
}
