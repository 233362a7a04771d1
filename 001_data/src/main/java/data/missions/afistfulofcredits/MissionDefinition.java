package data.missions.afistfulofcredits;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;

/**
 * Mission setup for a single battle. The player fleet is many ships and the enemy fleet is a
 * single ship on a 12000 by 12000 map.
 */
public class MissionDefinition implements MissionDefinitionPlugin {

	public void defineMission(MissionDefinitionAPI api) {

		// Set up the fleets so we can add ships and fighter wings to them.
		// In this scenario, the fleets are attacking each other.
		api.initFleet(FleetSide.PLAYER, "ISS", FleetGoal.ATTACK, false);
		// Both sides use FleetGoal.ATTACK, so neither side is defending a position.
		api.initFleet(FleetSide.ENEMY, "ISS", FleetGoal.ATTACK, true);

		// Set up the player's fleet.
		int s = 0;
		// s is fixed at 0 just above, so this branch is the one that builds the fleets.
		if (s == 0) {
			// Five player ships share the name "Stranger II", and those are the ones added with
			// the last argument true.
			api.addToFleet(FleetSide.PLAYER, "M_atom_standard", FleetMemberType.SHIP, "Stranger II", true);
			api.addToFleet(FleetSide.PLAYER, "M_energy level_standard", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "M_entangle_standard", FleetMemberType.SHIP, "Stranger II", true);
			api.addToFleet(FleetSide.PLAYER, "M_matrix_standard", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "M_nemesis_standard", FleetMemberType.SHIP, "Stranger II", true);
			api.addToFleet(FleetSide.PLAYER, "M_quantum_standard", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "soulback_variant", FleetMemberType.SHIP, "Stranger II", true);
			api.addToFleet(FleetSide.PLAYER, "M_scholar_standard", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "M_filter_standard", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "M_light cone_standard", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "station1_misaier_variant", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "station2_misaier_variant", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "station3_misaier_variant", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "M_neutron_variant", FleetMemberType.SHIP, "Stranger II", true);
			api.addToFleet(FleetSide.PLAYER, "M_t_variant", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "M_wavelength_standard", FleetMemberType.SHIP, "Milk Run", false);
			api.addToFleet(FleetSide.PLAYER, "M_huby_standard", FleetMemberType.SHIP, "Milk Run", false);

			// The enemy side gets only this one ship.
			api.addToFleet(FleetSide.ENEMY, "mule_d_pirates_Smuggler", FleetMemberType.SHIP, "Cherenkov Bloom", false);

			//Mark the player ship as essential
			api.defeatOnShipLoss("Stranger II");
		}

		if (s != 0) {
			api.addToFleet(FleetSide.PLAYER, "falcon_Attack", FleetMemberType.SHIP, "Stranger II", true);

			api.addToFleet(FleetSide.ENEMY, "lasher_CS", FleetMemberType.SHIP, "Cherenkov Bloom", false);
			api.addToFleet(FleetSide.ENEMY, "lasher_CS", FleetMemberType.SHIP, null, false);
			api.addToFleet(FleetSide.ENEMY, "lasher_CS", FleetMemberType.SHIP, null, false);


			// Set up the objectives.
			api.addObjective(0f, 4000f, "sensor_array");
			api.addObjective(4000f, 0f, "comm_relay");
			api.addObjective(-3000f, -2000f, "nav_buoy");
		}

		// Base map is 12000 x 12000, so initMap receives bounds of -6000 to 6000 on each axis.
		float width = 12000f;
		float height = 12000f;
		if (s != 0) {
			width += 4000f;
			height += 8000f;
		}
		api.initMap(-width / 2f, width / 2f, -height / 2f, height / 2f);

		// These are the bottom-left corner, -6000 and -6000 at base size. minY + height * 0.5
		// below puts the asteroid field's anchor on y = 0, the map's midline.
		float minX = -width / 2;
		float minY = -height / 2;

		// All the addXXX methods take a pair of coordinates followed by data for
		// whatever object is being added.

		// Add a dense asteroid field across the middle of the map
		api.addAsteroidField(minX, minY + height * 0.5f,
					0, 8000f, // angle, width
					20f, 70f, 100); // min and max asteroid speeds, asteroid count

		// Add a red giant star at the center of the map.
		api.addPlanet(0, 0, 50f, "star_red_giant", 250f, true);
	}

}
