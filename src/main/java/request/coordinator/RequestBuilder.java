/*
 * Static entry point that creates a builder and sets its model in one call.
 */
package request.coordinator;

import load.Model;

public class RequestBuilder extends BaseRequestBuilder<RequestBuilder> {
    public static RequestBuilder of(Model model) {
        return new RequestBuilder().model(model);
    }

}
