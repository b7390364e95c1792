/*
 * Turns the text form of a box, four numbers inside braces, into a Box and writes a Box back as
 * text. The reader path runs through the static parse method, and a ParseException from it is
 * rethrown as an IOException that names the offending text.
 */
package unnamed;

import com.cyvotra.mylbw.model.docinfo.Box;

import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * Parser plugged into the base parser for Box values.
 */
class BoxParser extends BaseParser<Box> {
	
	private static final Logger3 LOG = TagLogger.getLogger(BoxParser.class);

	@Override
	@SneakyThrows
	public Box read(ContentReader reader) {
		// The whole box is read as one text token before parsing.
		String value = reader.readText();
		try {
		    return parse(value);
		} catch (ParseException e) {
			// SneakyThrows lets this checked IOException escape a method that declares no
			// exceptions.
			throw new IOException("fail to parse box :'" + value + "'", e);
		}
	}

	/**
	 * Parses the text form of a box; a negative width or height is normalized.
	 */
	@SneakyThrows
	public static Box parse(String value) throws ParseException {
		String[] numbers = new String[]{};
		try {
			// Whitespace is removed first, so "{ 1, 2, 3, 4 }" splits the same way as "{1,2,3,4}".
			value = value.replaceAll("\\s", "");
			// The leading "{" yields an empty first element, so the numbers sit at indexes 1 to 4;
			// "{1,2,-3,4}" gives ["", "1", "2", "-3", "4"].
			numbers = value.split("[\\{\\},]+");
			float x0 = NumberParser.parseFloat(numbers[1]);
			float y0 = NumberParser.parseFloat(numbers[2]);
			float w = NumberParser.parseFloat(numbers[3]);
			float h = NumberParser.parseFloat(numbers[4]);
			// A negative width moves the origin left: x0=1, w=-3 becomes x0=-2, w=3, so the box
			// spans -2 to 1.
			if (w < 0) {
				x0 += w;
				w *= -1;
			}
			if (h < 0) {
				y0 += h;
				h *= -1;
			}
			// The box is built from the first corner and the opposite corner, not from the width
			// and height.
			return new Box(x0, y0, x0 + w, y0 + h);
		} catch (ParseException | RuntimeException e) {
			LOG.warn("Fail to parse {} - parts {}", e, value, Arrays.toString(numbers));
			throw e;
		}
	}

	@Override
	public void write(ContentWriter writer, Box value) throws IOException {
		// A null box is passed on as null text.
		writer.writeText(value == null ? null : value.toString());
	}
}
