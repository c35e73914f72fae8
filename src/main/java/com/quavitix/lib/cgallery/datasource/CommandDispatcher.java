/*
 * Runs queued edit commands on one background thread and passes each command to every visitor.
 * Producers call an addCommand overload, which adds to a concurrent queue and notifies the lock.
 * The run loop waits on that lock while the queue is empty and calls the optional listener's
 * onIdle before waiting and onWake after. start3 must be called before any command is dispatched.
 */
package com.quavitix.lib.cgallery.datasource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.collections4.sequence.CommandVisitor;
import org.apache.commons.collections4.sequence.DeleteCommand;
import org.apache.commons.collections4.sequence.EditCommand;
import org.apache.commons.collections4.sequence.InsertCommand;
import org.apache.commons.collections4.sequence.KeepCommand;

public class CommandDispatcher<T> implements Runnable
{
    /**
     * Filled by producer threads and drained only by the dispatcher thread, one command per loop
     * pass.
     */
    private final Queue<EditCommand<T>> queue = new ConcurrentLinkedQueue<EditCommand<T>>();
    private List<CommandVisitor<T>> visitors = new ArrayList<CommandVisitor<T>>();
    /**
     * Used only for wait and notify between producers and the run loop.
     */
    private final Object lock = new Object();
    private boolean running;
    private DispatchListener listener;

    public interface DispatchListener{
        void onIdle();
        void onWake();
    }

    public CommandDispatcher(CommandVisitor<T>... visitors){
        this.visitors.addAll(Arrays.asList(visitors));
    }

    private void enqueueAll(Collection<? extends EditCommand<T>> cmds){
        synchronized (queue){ queue.addAll(cmds); }
        // The notify comes after the add, so a woken run loop finds the new commands.
        synchronized (lock) { lock.notifyAll(); }
    }
    private void enqueue(EditCommand<T> cmd){
        synchronized (queue){ queue.add(cmd); }
        synchronized (lock) { lock.notifyAll(); }
    }

    private void dispatchNext(){
        EditCommand<T> next;
        synchronized (queue) { next = queue.poll();}
        if(next != null){
            // accept() calls the matching visit method, once per visitor and in constructor order.
            for(CommandVisitor<T> visitor:visitors) next.accept(visitor);
        }
    }

    /**
     * Guarded by running, so repeated calls on the same instance start only one thread.
     */
    public void start3(){
        if(!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public void addCommand(ReplaceCommand<T> command){
        enqueue(command);
    }
    public void addCommand(InsertCommand2<T> command){
        enqueue(command);
    }

    public void setListener(DispatchListener listener) {
        this.listener = listener;
    }

    public void addCommand(ItemEditCommand<T> command){
        enqueue(command);
    }

    public void addCommands(List<DeleteCommand<T>> commands){
        enqueueAll(commands);
    }

    public void addCommand(DeleteCommand<T> cmd){
        enqueue(cmd);
    }

    public void addCommand(InsertCommand<T> cmd){ enqueue(cmd); }

    public void addCommand(KeepCommand<T> cmd){
        enqueue(cmd);
    }

    @Override
    public void run() {
        while(running) {
            if (queue.isEmpty()) {
                synchronized (lock) {
                    try {
                        if(listener != null) listener.onIdle();
                        // a command may have arrived before the lock was taken
                        if (queue.isEmpty()) lock.wait();
                        if(listener != null) listener.onWake();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // After a wake with an empty queue, poll returns null, nothing is dispatched and the
            // loop checks again.
            dispatchNext();
        }
    }
}
