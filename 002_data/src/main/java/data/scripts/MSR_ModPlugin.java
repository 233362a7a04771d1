/*
 * Builds the world with a fresh MSR_WorldGen on the current sector when a new game starts.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;

import data.scripts.world.MSR_WorldGen;

public class MSR_ModPlugin extends BaseModPlugin {

	@Override
	public void onNewGame() {
		new MSR_WorldGen().generate(Global.getSector());
	}
}
