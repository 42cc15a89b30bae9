import java.util.concurrent.CountDownLatch;

import net.evterel.util.ATrigger;
import net.evterel.util.App;
import net.evterel.util.Hub;
import net.evterel.util.OSCmdRunner;
import net.evterel.util.StateMachine;

/**
 * Joins a few parts of the library as a caller would. After the build, from the project root:
 * java -cp 001_evterel/target/classes:002_util/target/classes examples/Example.java -Dwho=world
 */
public class Example {

	public static void main(String[] args) throws Exception {
		App app = App.init(args);
		app.setUnsetAttribute("who", "nobody");
		app.setAttribute("greeting", "hello ${who}");
		System.out.println("greeting: " + app.getAttribute("greeting"));

		// A door driven by events that a Hub delivers on its own thread.
		StateMachine<String, String> door = new StateMachine<String, String>("closed");
		door.addTransition("closed", "open", "opened");
		door.addTransition("opened", "close", "closed");
		door.getObserverManager().add(m -> System.out.println("door: " + m.getLastEvent() + " -> " + m.getState()));
		CountDownLatch stopped = new CountDownLatch(1);
		Hub<String> hub = new Hub<String>("door");
		hub.add(ev -> {
			if (!ev.equals("stop") && !door.runTransition(ev))
				System.out.println("door: refused " + ev);
		});
		hub.add(new ATrigger<String>(stopped::countDown) {
			protected boolean match(String ev) {
				return ev.equals("stop");
			}
		});
		hub.setStopObject("stop");
		hub.start();
		for (String ev : new String[] {"open", "open", "close"})
			hub.handle(ev);
		hub.stop();
		stopped.await();

		// Each output line of an external command reaches the callback.
		OSCmdRunner cmd = new OSCmdRunner(new String[] {"sh", "-c", "echo one; echo two"});
		cmd.setCallback(line -> System.out.println("command: " + line));
		cmd.run();
		System.out.println("exit value: " + cmd.getExitValue());

		app.exit();
	}
}
