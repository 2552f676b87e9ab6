/*
 * Uploads one stored batch of events to the backend named by that batch. It looks up the backend,
 * loads the batch's pending events through the transaction runner, sends them as one request, and
 * then records the response in a second transaction. When no backend matches the name, a
 * fatal-error response is used instead of a send, so the outcome step still runs for those events.
 */
package app.config;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventUploader {

  public final Context context;
  public final BackendRegistry backendRegistry;
  public final WorkScheduler scheduler;
  public final Executor executor;
  public final EventStore store;
  public final TransactionRunner transactionRunner;
  public final Clock clock;

  public EventUploader(
      Context context,
      BackendRegistry backendRegistry,
      WorkScheduler scheduler,
      EventStore store,
      Executor executor,
      TransactionRunner transactionRunner,
      Clock clock) {
    this.context = context;
    this.backendRegistry = backendRegistry;
    this.scheduler = scheduler;
    this.store = store;
    this.executor = executor;
    this.transactionRunner = transactionRunner;
    this.clock = clock;
  }

  /**
   * attempt is not used here; it is passed unchanged to the UploadTask that records the outcome.
   */
  public void upload(EventBatch eventBatch, int attempt) {
    TransportBackend transportBackend = backendRegistry.getBackend(eventBatch.getBackendName());

    // load the pending events for this batch inside a transaction
    Iterable<StoredEvent> batch =
        transactionRunner.run(new StoreQueryTask(this, eventBatch));
    // An empty batch returns before anything is sent, so no outcome transaction runs for it.
    if (!batch.iterator().hasNext()) {
      return;
    }

    // generating requests to send to transport backend
    BackendResponse response;
    if (transportBackend == null) {
      Logger.debug("Uploader", "Unknown backend for %s, deleting event batch for it...", eventBatch);
      response = BackendResponse.fatalError();
    } else {
      List<EventInternal> eventInternals = new ArrayList<>();
      for (StoredEvent storedEvent : batch) {
        eventInternals.add(storedEvent.getEvent());
      }
      // The request carries the events in the batch's iteration order, together with the batch's
      // extras.
      BackendRequest request = new BackendRequest(eventInternals, eventBatch.getExtras(), null);

      response = transportBackend.send(request);
    }

    // record the outcome of the upload inside a transaction
    transactionRunner.run(new UploadTask(this, response, batch, eventBatch, attempt));
  }
}
