/*
 * Wraps a font fetch in a Callable so it can run on an executor, and passes a name, context,
 * payload and int limit to FontFetcher.fetch. The kind byte chooses how the payload is read: kind
 * 0 wraps a single FontEntry in a read-only one-element list, and any other kind treats the
 * payload as an ArrayList.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class FontLoadTask implements Callable<FontResult> {

  // the request we are loading for
  public final String fontName;

  // the context to load for
  public final Context context;

  // the actual request information
  public final Object payload;

  // the int argument passed along with the request
  public final int maxResults;

  // the type of request this is
  public final byte kind;

  // constructs a new request with the specified request information
  public FontLoadTask(
      final String fontName,
      final Context context,
      final Object payload,
      final int maxResults,
      final byte kind) {

    // set the request type
    this.kind = kind;

    // set the fonts name
    this.fontName = fontName;

    // set the context
    this.context = context;

    // set the request payload
    this.payload = payload;

    // set the int argument
    this.maxResults = maxResults;
  }

  @Override
  public final FontResult call() {

    switch (kind) {
      // With kind 0, a null payload throws from requireNonNull and a non-FontEntry payload throws
      // from the cast, and neither is caught here.
      case 0:

        // wrap the single entry in an unmodifiable list
        final ArrayList list = new ArrayList(1);
        list.add(Objects.requireNonNull((FontEntry) payload));

        // process the request and return the result
        return FontFetcher.fetch(
            fontName,
            context,
            Collections.unmodifiableList(list),
            maxResults);

      default:
        // Any Throwable on this path, including a failed cast, becomes a FontResult built with -3.
        try {
          // return the family result
          return FontFetcher.fetch(fontName, context, (ArrayList) payload, maxResults);
        } catch (final Throwable ignored) {

          // return an error
          return new FontResult(-3);
        }
    }
  }
}
