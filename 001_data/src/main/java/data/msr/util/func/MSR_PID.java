package data.msr.util.func;

import data.msr.util.math.MSR_MathKit;

/**
 * The controller keeps state across calls: the error integral, the previous measurement and an
 * init flag. Call reset() before reusing an instance for a different target.
 */
public class MSR_PID {

    public float P;
    public float I;
    public float D;

    public float OverModDecay = 0f;
    public float integralLimit = 10f;
    public float integralAmpf = 1f;

    public float wrapLeft = -180f;
    public float wrapRight = 180f;

    public float a = 0f;
    public float v = 0f;
    public float s = 0f;

    private float SYS_ErrInte = 0f;
    private float SYS_PrvMeas = 0f;
    private boolean SYS_IsInit = false;

    /**
     * Creates a PID instance
     *
     * @param P Proportional coefficient
     * @param I Integral coefficient
     * @param D Derivative coefficient
     */
    public MSR_PID(float P, float I, float D) {
        this.P = P;
        this.I = I;
        this.D = D;
    }

    public MSR_PID(float P, float I, float D, float OverModDecay, float IntegralLimit, float IntegralAmpf) {
        this.P = P;
        this.I = I;
        this.D = D;
        this.OverModDecay = OverModDecay;
        this.integralLimit = IntegralLimit;
        this.integralAmpf = IntegralAmpf;
    }

    public MSR_PID(MSR_PID core) {
        this.P = core.P;
        this.I = core.I;
        this.D = core.D;
        this.OverModDecay = core.OverModDecay;
        this.integralLimit = core.integralLimit;
        this.integralAmpf = core.integralAmpf;
        this.wrapLeft = core.wrapLeft;
        this.wrapRight = core.wrapRight;
    }

    /**
     * Computes the control output using the current time difference.
     *
     * @param Setpoint    The desired setpoint value
     * @param Measurement The process measurement value
     * @return The computed control output
     */
    public float getOutput(float Setpoint, float Measurement, float Time) {
        float Error = Setpoint - Measurement;
        // The derivative uses the change in measurement, not in error, so a jump in the setpoint
        // causes no derivative spike.
        float DerivError = (SYS_PrvMeas - Measurement);

        float Output = compute(Error, DerivError, Measurement, Time);

        return Output;
    }

    public float getOutputInWrap(float Setpoint, float Measurement, float Time) {
        float Error = MSR_MathKit.getWrapInLimit(Setpoint - Measurement, wrapLeft, wrapRight);
        // The measurement delta is wrapped too. A crossing from 179 to -179 is then treated as a
        // small step, not a 358-degree jump.
        float DerivError = MSR_MathKit.getWrapInLimit((SYS_PrvMeas - Measurement), wrapLeft, wrapRight);

        float Output = compute(Error, DerivError, Measurement, Time);

        return Output;
    }

    /**
     * This is stateless and uses the proportional term only. The result is P times the error,
     * scaled by Time.
     */
    public static float getPOutput(float P, float Setpoint, float Measurement, float Time) {
        return (P * (Setpoint - Measurement)) * Time;
    }

    public static float getPOutputInWrap(float P, float Setpoint, float Measurement, float wrapLeft, float wrapRight, float Time) {
        float Error = MSR_MathKit.getWrapInLimit(Setpoint - Measurement, wrapLeft, wrapRight);

        return (P * Error) * Time;
    }


    /**
     * Reinitializes the controller.
     */
    public void reset() {
        SYS_ErrInte = 0f;
        SYS_IsInit = false;
        SYS_PrvMeas = 0f;
    }

    /**
     * Computes the PID output
     *
     * @param Error      The current error value which calculated by set-point value minus measurement value
     * @param DeltaError The change in error value from last time which calculated by last measurement value minus current measurement value
     * @param Time       The time difference in seconds
     * @return The calculated output value
     */
    private float compute(float Error, float DeltaError, float Measurement, float Time) {
        float Result;
        // On the first call there is no real previous measurement, so the derivative is forced to
        // 0.
        if (SYS_IsInit == false) {
            DeltaError = 0f;
            SYS_IsInit = true;
        }
        float PTerm = P * Error;
        // The integral term uses the integral from before this step's update, so the current error
        // affects it only from the next call on.
        float ITerm = I * SYS_ErrInte;
        float DTerm = D * DeltaError;
        float OverMod = OverModDecay * DTerm;

        // OverMod feeds a fraction of the derivative term into the integral without Time scaling.
        SYS_ErrInte += Error * integralAmpf * Time + OverMod;

        // Anti-windup clamp. With limit 10 and I = 0.5, the integral term never exceeds 5 before
        // Time scaling.
        SYS_ErrInte = MSR_MathKit.getLimit(SYS_ErrInte, -integralLimit, integralLimit);

        SYS_PrvMeas = Measurement;
        Result = (PTerm + ITerm) * Time + DTerm;

        return Result;
    }
}
