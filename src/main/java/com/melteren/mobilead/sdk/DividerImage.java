package com.melteren.mobilead.sdk;

// Placeholder art: a solid mid grey line, the divider on the bottom bar (2x40), as PNG bytes.
final class DividerImage {
	static byte[] data = {
		-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 2,
		0, 0, 0, 40, 8, 3, 0, 0, 0, -29, 95, -37, 70, 0, 0, 0, 3, 80, 76, 84,
		69, -118, -118, -118, -121, -39, -71, 115, 0, 0, 0, 12, 73, 68, 65, 84, 8, -41, 99, 96,
		24, 24, 0, 0, 0, 120, 0, 1, -38, -19, -94, 87, 0, 0, 0, 0, 73, 69, 78, 68,
		-82, 66, 96, -126,
	};
}
