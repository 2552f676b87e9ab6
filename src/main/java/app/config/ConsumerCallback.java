/*
 * Wraps a Kotlin function as a SizedCallback: first and count go to the superclass, and each
 * accepted Event is handed to the function.
 */
package app.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConsumerCallback extends SizedCallback {

  public final Function1<Event, Unit> consumer;

  public ConsumerCallback(int first, int count, Function1<? super Event, Unit> consumer) {
    super(first, count);
    this.consumer = (Function1<Event, Unit>) consumer;
  }

  @Override
  public void accept(Event event) {
    consumer.invoke(event);
  }
}
