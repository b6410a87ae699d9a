package br.com.altavo.hipervendas.helpers;

import java.text.DateFormat;
import java.util.Date;

import org.simpleframework.xml.transform.Transform;

/**
 * Reads dates with the format picked by the length of the text and writes them with the full format.
 */
public class DateFormatTransformer implements Transform<Date> {

    private DateFormat defaultFormat;
    private DateFormat shortFormat;
    private DateFormat mediumFormat;
    private DateFormat fullFormat;

    public DateFormatTransformer(final DateFormat defaultFormat, final DateFormat shortFormat, final DateFormat mediumFormat, final DateFormat longFormat) {
        this.defaultFormat = defaultFormat;
        this.shortFormat = shortFormat;
        this.mediumFormat = mediumFormat;
        this.fullFormat = longFormat;
    }

    @Override
    public Date read(String value) throws Exception {
        // the offset without its colon (-03:00 as -0300), which the Z patterns parse on Android and on a JVM alike
        String date = value.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        if (value.length() == 29)
            return fullFormat.parse(date);
        if (value.length() == 28)
            return mediumFormat.parse(date);
        else if (value.length() == 27)
            return shortFormat.parse(date);
        else
            return defaultFormat.parse(date);
    }

    @Override
    public String write(Date value) throws Exception {
        return fullFormat.format(value);
    }
}
