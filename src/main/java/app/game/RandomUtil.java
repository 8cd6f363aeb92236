package app.game;

import java.util.Random;

public class RandomUtil {

	static Random random = new Random();
	
	// aroundValue 를 기준으로 한 step 간격의 격자에 start 를 맞춘 값을 반환
	public static int alignToGrid(int aroundValue/* 기준영역 */, int start, int step) {
		// Java's % keeps the dividend's sign, so start snaps toward aroundValue. With aroundValue
		// 0 and step 5, 7 becomes 5 and -7 becomes -5.
		return start - (start - aroundValue) % step;
	}

	// start 에서 sign('<' 또는 '>') 방향으로 임의의 step 배수만큼 이동한 뒤
	// aroundValue 기준 격자에 맞춘 값을 반환한다. 거리가 step 의 배수가 아니면 -99999 반환
	public static int randomStep(int aroundValue/* 기준영역 */, int start, int step, int minDistance, int maxDistance, char sign) {
		
		int result = 0;

		if (minDistance % step != 0) {
			return -99999;
		}
		if (maxDistance % step != 0) {
			return -99999;
		}
		
		// Equal min and max distances make maxCount 0, and the % below then throws
		// ArithmeticException.
		int maxCount = (maxDistance - minDistance) / step;
		// The offset is 0 to (maxCount-1) steps. With min 10, max 50 and step 10 that is 0, 10, 20
		// or 30.
		int randomOffset = Math.abs(random.nextInt() % maxCount) * step;
		
		if (start > aroundValue) {

			int mod = (start - aroundValue) % step;

			if (sign == '<') {
				if (mod > 0) {
					result = start - randomOffset - mod;
				} else if (mod == 0) {
					result = start - randomOffset;
				}
			} else if (sign == '>') {
				if (mod > 0) {
					result = start + randomOffset - mod;
				} else if (mod == 0) {
					result = start + randomOffset;
				}
			}

		} else if (start == aroundValue) {

			if (sign == '<') {
				result = start - randomOffset;
			} else if (sign == '>') {
				result = start + randomOffset;
			}

		} else if (start < aroundValue) {

			int mod = (aroundValue - start) % step;

			if (sign == '<') {
				if (mod > 0) {
					result = start - randomOffset + mod;
				} else if (mod == 0) {
					result = start - randomOffset;
				}
			} else if (sign == '>') {
				if (mod > 0) {
					result = start + randomOffset + mod;
				} else if (mod == 0) {
					result = start + randomOffset;
				}
			}
		}

		// A sign other than '<' or '>' leaves result at 0.
		return result;
	}

	// minValue <= result < maxValue
	public static int randomGridValue(int minValue, int maxValue, int step, Random random) {
		
		int maxStep = (maxValue - minValue) / step;
		// The result lies in minValue..minValue+(maxStep-1)*step, so 10 to 50 with step 10 gives
		// 10, 20, 30 or 40. A range shorter than step throws ArithmeticException.
		int randomValue = Math.abs(random.nextInt() % maxStep);
		return minValue + randomValue * step;
	}

}
