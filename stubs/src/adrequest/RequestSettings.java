package adrequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the settings every request gets (content
 * rating, test devices, personalisation), a plain holder.
 */
public final class RequestSettings {

    public final ContentRating rating;
    public final List<String> testDevices;
    public final PersonalizationState personalization;

    public RequestSettings(ContentRating rating, List<String> testDevices, PersonalizationState personalization) {
        this.rating = rating;
        this.testDevices = new ArrayList<>(testDevices);
        this.personalization = personalization;
    }

    @Override
    public String toString() {
        return "rating " + rating + ", test devices " + testDevices + ", personalization " + personalization;
    }
}
