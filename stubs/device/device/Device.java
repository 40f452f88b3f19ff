// The program's start on the stand-in device (see Host): launches the app from ActivityIntro as
// the launcher does, then plays the user's script, if one is given with -Dscript=<file>. The
// PNGs of the screens go to target/screens.
package device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import revolution.football.manager.ActivityIntro;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device
{
	@Test public void start() throws Exception
	{
		Host host = new Host(new File("target/screens"));
		host.launch(ActivityIntro.class);
		host.idle(6000);
		String script = System.getProperty("script");
		if( script != null )
			host.play(Files.readAllLines(Paths.get(script)));
		host.idle(3000);
		if( host.top() != null )
			host.shot("last-" + host.screen());
		System.out.println("DEVICE: the screen is " + (host.top() == null ? "closed" : host.screen()));
	}
}
