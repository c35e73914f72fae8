/*
 * Stand-in for android.app.Bpplication, the Application base of a protection shell that is not
 * served: the plainest Application subclass with the (int) constructor AbstractApplication calls.
 */
package android.app;

public class Bpplication extends Application {

    public Bpplication(int flags) {
        super();
    }
}
