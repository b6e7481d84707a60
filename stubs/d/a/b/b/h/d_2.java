/* Stand-in for the task completion listener that the code names d.a.b.b.h.d_2. */
package d.a.b.b.h;

public interface d_2<T> {

    void a(i<T> task);
}
