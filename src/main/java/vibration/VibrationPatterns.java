package vibration;

import android.os.VibrationEffect;

public final class VibrationPatterns {
    private VibrationPatterns() {}

    /** One alarm cycle (API 26+): two pulses, shorter than the 2 s loop that repeats it. */
    public static VibrationEffect create() {
        return VibrationEffect.createWaveform(new long[]{0L, 900L, 250L, 600L}, -1);
    }
}
