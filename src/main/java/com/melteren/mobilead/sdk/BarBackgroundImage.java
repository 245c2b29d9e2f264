package com.melteren.mobilead.sdk;

// Placeholder art: a solid dark grey square, the browser's bottom bar (8x8), as PNG bytes.
final class BarBackgroundImage {
	static byte[] data = {
		-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 8,
		0, 0, 0, 8, 8, 3, 0, 0, 0, -13, -47, 78, -71, 0, 0, 0, 3, 80, 76, 84,
		69, 43, 43, 43, 73, -82, -112, -14, 0, 0, 0, 12, 73, 68, 65, 84, 8, -41, 99, 96,
		-96, 14, 0, 0, 0, 72, 0, 1, -1, -101, 35, 33, 0, 0, 0, 0, 73, 69, 78, 68,
		-82, 66, 96, -126,
	};
}
