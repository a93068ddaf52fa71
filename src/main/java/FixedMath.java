final class FixedMath {
	private static long seed = 0;
	/**
	 * Quarter-wave table: entry n is sin(n degrees) times 1024 for n from 0 to 90. sin() folds
	 * other angles onto it, so sin(150) reads entry 30 (512) and sin(-30) becomes 330, giving
	 * -512.
	 */
	private static final int[] sinTable = {
		0,17,36,53,72,89,107,125,142,160,
		178,195,213,230,248,265,283,299,316,334,
		350,367,384,400,417,433,448,465,480,497,
		512,527,543,558,572,588,602,616,630,644,
		658,672,685,698,712,724,736,748,761,773,
		784,796,807,818,828,839,849,859,868,877,
		887,896,904,912,920,928,936,943,949,956,
		962,969,974,979,984,989,993,997,1001,1004,
		1008,1012,1014,1017,1019,1020,1022,1023,1023,1024,
		1024
	};
	
	// random
	static final int nextRandom(int bound) {
	  long now = System.currentTimeMillis();
		int out;
    // Non-positive bounds give 0.
    if (bound <= 0) return 0;
		// The seed advances with the current time mixed in. Bits 16 and up are used, and the sign
		// is dropped, so the result lies in 0 to bound-1.
		if ((out = (int)(((seed = (0x343fdL * (seed + now)) + 0x269ec3L) >> 16) % bound)) < 0) out = -out;
		return out;
  }
  
  // sine scaled by 1024
	static final int sin(int degrees) {
    // Flatten the circle
    if (degrees >= 360 || degrees <= -360) degrees = degrees % 360;
    // Negative to positive
    if (degrees < 0) degrees += 360;      		  
		// Sine of 0 - 89	  	 
	  if (degrees < 90 ) return sinTable[degrees];
	  // Sine of 90 - 179	  	 
	  if (degrees < 180) return sinTable[180-degrees];
	  // Sine of 180 - 269	  	 
	  if (degrees < 270) return -sinTable[degrees-180];
	  // Sine of 270 - 359
	  return -sinTable[360-degrees];	  	 
	}
  
	// converts integer to fixed point
	static final long toFixed(final int value) {
		// The shift is done in int before widening, so magnitudes must stay below 2^21. For
		// example, 3 becomes 3072.
		return value << 10;
	}

	// converts fixed point to integer
	static final int fromFixed(final long value) {
		// round half away from zero
		return (int)((value >= 0) ? ((value + 0x200) >> 10) : -((-value + 0x200) >> 10));
	}
}
