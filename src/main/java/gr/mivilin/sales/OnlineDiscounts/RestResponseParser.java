/*
 * A Retrofit converter that reads a whole response body into one String, decoding it with the
 * charset named in the body's MIME type.
 */
package gr.mivilin.sales.OnlineDiscounts;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Scanner;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RestResponseParser implements Converter
{

    @Override
    public String fromBody(TypedInput body, Type type) throws ConversionException
    {
        // Returns the whole response body as a plain string
        String charset = "UTF-8";
        // UTF-8 is used when the body reports no MIME type.
        if (body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType());
        }

        InputStreamReader isr = null;
        try {
            String response = "";
            isr = new InputStreamReader(body.in(), charset);

            // The \A delimiter matches only the start of input, so next returns all remaining text
            // as one token; an empty body leaves response as "".
            Scanner s = new Scanner(isr).useDelimiter("\\A");
            while(s.hasNext())
                response = response + s.next();

            return response;
        }
        catch (Exception ex)
        {
            // Any read or decoding failure, such as an unsupported charset name, is rethrown as a
            // ConversionException for Retrofit.
            throw new ConversionException(ex);
        }
        finally {
            // Close failures are printed rather than thrown, so a body that was already read is
            // still returned.
            if (isr != null) {
                try
                {
                    isr.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}
