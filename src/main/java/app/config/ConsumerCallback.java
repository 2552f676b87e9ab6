package app.config;

public final class ConsumerCallback extends SizedCallback {

  public final Invokable<Event, UnitValue> consumer;

  /**
   * The unchecked cast stores a consumer of any supertype of Event as one that is invoked with
   * Event.
   */
  public ConsumerCallback(int first, int count, Invokable<? super Event, UnitValue> consumer) {
    super(first, count);
    this.consumer = (Invokable<Event, UnitValue>) consumer;
  }

  @Override
  public void accept(Event event) {
    consumer.invoke(event);
  }
}
