package quatevik.you.tube.down;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import standin.Servers;

/** Starts the stand-in servers of stubs/ before the tests run and stops them after (see pom.xml). */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Servers.start();
    }

    @Override
    public void testRunFinished(Result result) {
        Servers.stop();
    }
}
