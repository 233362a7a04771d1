/*
 * Maps a weapon or slot type to three category flags (ballistic, energy, missile) and tests two
 * types for overlap.
 */
package data.msr.util.func;

import com.fs.starfarer.api.combat.WeaponAPI;

public class MSR_WpnType {
    WeaponAPI.WeaponType type;
    public boolean isBALLISTIC = false;
    public boolean isENERGY = false;
    public boolean isMISSILE = false;

    public MSR_WpnType (WeaponAPI.WeaponType type){
        // Each mixed type maps to two categories; UNIVERSAL and any type not listed here set all
        // three flags, so they match every type that has at least one flag.
        switch (type){
            case SYNERGY:
                isBALLISTIC = false;
                isENERGY = true;
                isMISSILE = true;
                break;
            case COMPOSITE:
                isBALLISTIC = true;
                isENERGY = false;
                isMISSILE = true;
                break;
            case HYBRID:
                isBALLISTIC = true;
                isENERGY = true;
                isMISSILE = false;
                break;
            case UNIVERSAL:
                isBALLISTIC = true;
                isENERGY = true;
                isMISSILE = true;
                break;
            case BALLISTIC:
                isBALLISTIC = true;
                isENERGY = false;
                isMISSILE = false;
                break;
            case ENERGY:
                isBALLISTIC = false;
                isENERGY = true;
                isMISSILE = false;
                break;
            case MISSILE:
                isBALLISTIC = false;
                isENERGY = false;
                isMISSILE = true;
                break;
            default:
                isBALLISTIC = true;
                isENERGY = true;
                isMISSILE = true;
        }
    }

    public boolean isMatching (WeaponAPI.WeaponType otherType){

        MSR_WpnType compType = new MSR_WpnType(otherType);

        // Types match when they share at least one category; e.g. COMPOSITE (ballistic, missile)
        // matches SYNERGY (energy, missile) through missile, while BALLISTIC and ENERGY do not
        // match.
        boolean isMatch = compType.isBALLISTIC && this.isBALLISTIC
                || compType.isENERGY && this.isENERGY
                || compType.isMISSILE && this.isMISSILE;

        return isMatch;
    }
}
