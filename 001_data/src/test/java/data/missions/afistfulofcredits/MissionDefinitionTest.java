/*
 * Runs the mission definition against a recording MissionDefinitionAPI and checks everything it
 * records. That covers both fleets and their members, the defeat condition, the empty objectives,
 * the map bounds, one asteroid field and one star.
 */
package data.missions.afistfulofcredits;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionAPI.Member;
import java.util.List;
import org.junit.jupiter.api.Test;

class MissionDefinitionTest {

    @Test
    void definesFleetsMapAsteroidsAndStar() {
        MissionDefinitionAPI api = new MissionDefinitionAPI();
        new MissionDefinition().defineMission(api);

        MissionDefinitionAPI.Fleet player = api.getFleets().get(FleetSide.PLAYER), enemy = api.getFleets().get(FleetSide.ENEMY);
        // Both sides are ISS fleets set to attack, differing only in the boolean. Members are
        // taken from the recorded fleet, so this record comparison covers the other fields and the
        // member checks follow.
        assertEquals(new MissionDefinitionAPI.Fleet("ISS", FleetGoal.ATTACK, false, player.members()), player);
        assertEquals(new MissionDefinitionAPI.Fleet("ISS", FleetGoal.ATTACK, true, enemy.members()), enemy);
        assertEquals(17, player.members().size());
        // There are five flagships, in this order, among the 17 player members.
        assertEquals(List.of("M_atom_standard", "M_entangle_standard", "M_nemesis_standard", "soulback_variant", "M_neutron_variant"),
                player.members().stream().filter(Member::flagship).map(Member::variantId).toList());
        // Every flagship, and only a flagship, is named Stranger II.
        assertTrue(player.members().stream().allMatch(m -> m.flagship() == m.shipName().equals("Stranger II")));
        assertEquals("M_huby_standard", player.members().get(16).variantId());
        assertEquals(List.of("mule_d_pirates_Smuggler"), enemy.members().stream().map(Member::variantId).toList());
        // Losing Stranger II is the sole defeat condition.
        assertEquals(List.of("Stranger II"), api.getDefeatOnShipLoss());
        assertTrue(api.getObjectives().isEmpty());
        assertEquals(new MissionDefinitionAPI.MapBounds(-6000, 6000, -6000, 6000), api.getMap());
        assertEquals(List.of(new MissionDefinitionAPI.AsteroidField(-6000, 0, 0, 8000, 20, 70, 100)), api.getAsteroidFields());
        assertEquals(List.of(new MissionDefinitionAPI.Planet(0, 0, 50, "star_red_giant", 250, true)), api.getPlanets());
    }
}
