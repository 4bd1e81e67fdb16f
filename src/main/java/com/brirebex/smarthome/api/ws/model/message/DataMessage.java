/*
 * Wraps a single text payload as a Message of type DATA. Equality and hashing both fold in the
 * base Message state before the payload, so equal messages always hash alike.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;

public class DataMessage extends Message {

  private final String message;

  public DataMessage(String message) {
    super(MessageType.DATA);
    this.message = message;
  }

  public String message() {
    return message;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DataMessage)) {
      return false;
    }
    // Checking the base class first makes messages with the same text but different base state
    // unequal.
    if (!super.equals(o)) {
      return false;
    }
    DataMessage message1 = (DataMessage) o;
    return message.equals(message1.message);
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + message.hashCode();
    return result;
  }

  @Override public String toString() {
    return "DataResponse{" +
        ", message='" + message + '\'' +
        "} " + super.toString();
  }
}
