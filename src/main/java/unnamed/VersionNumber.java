/*
 * Parses loose version strings into up to four integer groups and compares them group by group.
 * Missing groups count as 0, so "1.2" equals "1.2.0".
 */
package unnamed;

import java.util.ArrayList;

public final class VersionNumber implements Comparable {
	public final int[] parts;

	public VersionNumber(final int[] parts) {
		this.parts = parts;
	}

	public static int compareVersions(
		final String a,
		final String b
	) {
		return parseVersion(a).compareWith(parseVersion(b));
	}

	@Override
	public int compareTo(final Object other) {
		return compareWith((VersionNumber) other);
	}

	public int compareWith(final VersionNumber other) {

		final int[] a = parts;
		final int[] b = other.parts;

		for(int i = 0, m = Math.max(a.length, b.length); i < m; i++) {

			final int x = i < a.length ? a[i] : 0;
			final int y = i < b.length ? b[i] : 0;

			if(x != y) {

				// Returns -1 or 1 at the first differing group, so "1.10" is greater than "1.9"
				// because 10 > 9.
				return x < y ? -1 : 1;
			}
		}

		return 0;
	}

	// Reads up to four numeric groups of at most nine digits each; missing input yields 0.
	public static VersionNumber parseVersion(final String value) {

		// Null parses as [0]; a string with no digits also ends as [0].
		if(null == value) return new VersionNumber(new int[] {0});

		final ArrayList<Integer> parsed = new ArrayList<>();
		final StringBuilder current = new StringBuilder();

		for(int i = 0; i < value.length(); i++) {

			final char ch = value.charAt(i);

			if(Character.isDigit(ch)) {

				// Digits after the ninth in a group are dropped, so "1234567890" reads as
				// 123456789 and stays within int range.
				if(current.length() < 9) current.append(ch);

            } else if(current.length() > 0) {

				parsed.add(Integer.parseInt(current.toString()));
				current.setLength(0);

				// Stops after four groups, so "1.2.3.4.5" gives [1,2,3,4].
				if(parsed.size() >= 4) break;
			}
		}

		// A group still being read at the end, such as the 3 in "1.2.3", is added only while fewer
		// than four groups exist.
		if(current.length() > 0 && parsed.size() < 4) {

			parsed.add(Integer.parseInt(current.toString()));
		}

		if(parsed.isEmpty()) parsed.add(0);

		final int[] out = new int[parsed.size()];
		for(int i = 0, s = out.length; i < s; i++) out[i] = parsed.get(i);

		return new VersionNumber(out);
	}
}
