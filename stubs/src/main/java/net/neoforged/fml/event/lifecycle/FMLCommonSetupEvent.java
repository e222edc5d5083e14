// Stand-in for FML's FMLCommonSetupEvent: NeoForge is not served here.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Common setup; work queued here runs on the main thread once the launcher calls {@link #runQueuedWork()}. */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queued.add(() -> {
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException exception) {
                done.completeExceptionally(exception);
                throw exception;
            }
        });
        return done;
    }

    /** Launcher: runs the queued work in order after the event has been posted. */
    public void runQueuedWork() {
        List<Runnable> work = new ArrayList<>(queued);
        queued.clear();
        work.forEach(Runnable::run);
    }
}
