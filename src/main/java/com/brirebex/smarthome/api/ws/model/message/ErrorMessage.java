/*
 * Wraps an error response text as a Message of type ERROR. equals and hashCode both combine the
 * base Message state with the text, keeping the two consistent with each other.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;

public class ErrorMessage extends Message {

  private final String response;

  public ErrorMessage(String response) {
    super(MessageType.ERROR);
    this.response = response;
  }

  public String response() {
    return response;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ErrorMessage)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ErrorMessage message = (ErrorMessage) o;
    return response.equals(message.response);
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + response.hashCode();
    return result;
  }

  /**
   * The text is printed under the label message, although the field is named response.
   */
  @Override public String toString() {
    return "ErrorResponse{" +
        "message='" + response + '\'' +
        "} " + super.toString();
  }
}
