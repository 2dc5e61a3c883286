/*
 * Extends SoundManager by registering the beep and buzz raw resources under sound ids 1 and 2
 * through the inherited static addSound.
 */
package gr.mivilin.pocketbizorderclasses.managers;

import gr.mivilin.managers.SoundManager;
import gr.mivilin.pocketbizorderclasses.R;

public class OrderSoundManager extends SoundManager
{
    public OrderSoundManager()
    {
        super();
    }

    public static void loadSounds()
    {
        addSound(1, R.raw.beep);
        addSound(2, R.raw.buzz);
    }
}
