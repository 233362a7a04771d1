/*
 * Tests the MISAIER_FLAW hull mod with two cruisers. The FLAW ship has 100 armour per cell and
 * targets an enemy 500 units along +x. The tests read the sprite drawn over that target to find a
 * weak-point bearing. Hits the FLAW ship lands near that bearing are expected to cost the target
 * 1.7 times their damage, and to repair the FLAW ship by 40% of the hull lost, first its hull and
 * then its armour cells. The weak point is expected to move some time after a large hit.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.combat.entities.Ship;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MISAIER_FLAWTest {
    private final CombatEngineAPI engine = new CombatEngineAPI();
    /**
     * Both ships are rebuilt by setUp before every test.
     */
    private Ship flaw, target;

    @BeforeEach
    void setUp() {
        Global.setCombatEngine(engine);
        Global.getSettings().registerHullMod("MISAIER_FLAW", new MISAIER_FLAW());
        ShipHullSpecAPI spec = new ShipHullSpecAPI("hull", HullSize.CRUISER);
        spec.setArmor(100f, 2);
        flaw = engine.createShip("flaw", new ShipVariantAPI(spec, "MISAIER_FLAW"), 0);
        target = engine.createShip("target", new ShipVariantAPI(new ShipHullSpecAPI("hull", HullSize.CRUISER)), 1);
        // Both ships get 10000 hull and radius 100, so hit points on the target's edge sit exactly
        // 100 from (500, 0).
        for (Ship s : List.of(flaw, target)) {
            s.setMaxHitpoints(10000f);
            s.setCollisionRadius(100f);
            engine.addShip(s);
        }
        target.getLocation().set(500f, 0f);
        flaw.setShipTarget(target);
    }

    // One frame; the sprite drawn over the target.
    private SpriteAPI.Drawn frame() {
        engine.advance(0.1f);
        engine.render(engine.getViewport());
        List<SpriteAPI.Drawn> drawn = Global.getSettings().getDrawnSprites();
        // Takes the last sprite drawn in the frame; the tests expect it to be the marker centred
        // on the target.
        return drawn.get(drawn.size() - 1);
    }

    // The FLAW ship hits the target's edge at `bearing`; gives the target's hull lost.
    private float hit(float bearing, float damage) {
        double b = Math.toRadians(bearing);
        float before = target.getHitpoints();
        // Bearing 0 points along +x, and the point lies on the circle of radius 100 around the
        // target at (500, 0).
        Vector2f point = new Vector2f(500f + 100f * (float) Math.cos(b), 100f * (float) Math.sin(b));
        engine.applyDamage(target, point, damage, DamageType.ENERGY, 0f, false, false, flaw);
        // Returns the target's hull lost, which the tests compare with the damage dealt to see any
        // boost.
        return before - target.getHitpoints();
    }

    @Test
    void weakPointOnTargetBoostsHitsRepairsAndMovesAfterABigHit() {
        target.setFacing(30f);
        SpriteAPI.Drawn drawn = frame();
        // The sprite is centred on the target and is 200 wide, twice its radius.
        assertEquals(List.of("fx/tx", 500f, 0f, 200f), List.of(drawn.sprite(), drawn.x(), drawn.y(), drawn.width()));
        // The tests take the weak bearing as the sprite angle plus 90.
        float weak = drawn.angle() + 90f;
        flaw.setHitpoints(9000f);
        // Ten degrees off the weak bearing, a 100 hit still costs 170 hull, 1.7 times. The FLAW
        // ship heals 68, which is 40% of that, going from 9000 to 9068.
        assertEquals(170f, hit(weak + 10f, 100f), 1e-2);
        assertEquals(9068f, flaw.getHitpoints(), 1e-2);

        hit(weak, 2000f);
        // Right after a 2000 hit the weak point stays put; after another 0.6 s it has moved.
        assertEquals(weak, frame().angle() + 90f, 1e-3);
        engine.advance(0.6f);
        assertNotEquals(weak, frame().angle() + 90f, 1e-3);
    }

    @Test
    void angleWrapsAtBothEndsAndHitsOutsideTheWindowAreUnchanged() {
        // These facings are several turns past zero in each direction, so the bearing must wrap
        // both ways.
        for (float facing : new float[] {1500f, -1500f}) {
            target.setFacing(facing);
            float weak = frame().angle() + 90f;
            // Ten degrees off is inside the boosted window. Twenty degrees off is outside it and
            // costs only the 100 dealt.
            assertEquals(170f, hit(weak - 10f, 100f), 1e-2);
            assertEquals(100f, hit(weak + 20f, 100f), 1e-2);
        }
    }

    @Test
    void repairSpillsFromHullToArmourCellsAndStopsWhenAllIsWhole() {
        float weak = frame().angle() + 90f;
        ArmorGridAPI grid = flaw.getArmorGrid();
        // Unsourced damage of 150 leaves hull at 9950 and cell (1, 1) empty. Cell (0, 0) is then
        // set to 40.
        engine.applyDamage(flaw, flaw.getLocation(), 150f, DamageType.ENERGY, 0f, false, false, null);
        grid.setArmorValue(0, 0, 40f);
        assertEquals(List.of(9950f, 0f), List.of(flaw.getHitpoints(), grid.getArmorValue(1, 1)));

        // Repair is 68, which is 40% of 170. Of that, 50 brings the hull to 10000 and the other 18
        // lifts cell (0, 0) from 40 to 58. Cell (1, 1) stays empty, and the one damage decal
        // remains.
        hit(weak, 100f);
        assertEquals(10000f, flaw.getHitpoints(), 1e-2);
        assertEquals(58f, grid.getArmorValue(0, 0), 1e-2);
        assertEquals(List.of(0f, 1), List.of(grid.getArmorValue(1, 1), flaw.getDamageDecals().size()));

        flaw.setHitpoints(9999f);
        // A 1000 hit gives far more repair than is missing, so the hull and every cell end whole
        // and the decals are cleared.
        hit(weak, 1000f);
        assertEquals(10000f, flaw.getHitpoints(), 1e-2);
        for (float[] row : grid.getGrid()) assertArrayEquals(new float[] {100f, 100f}, row);
        assertTrue(flaw.getDamageDecals().isEmpty());
    }
}
