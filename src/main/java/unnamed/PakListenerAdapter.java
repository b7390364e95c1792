/*
 * Each of the eight callbacks returns at once and does nothing. A subclass that overrides one
 * keeps the others silent, and calling a callback that is not overridden has no effect.
 */
package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

/**
 * {@link PakServiceContract.PakListener} with empty bodies, so a listener overrides only the
 * results it needs.
 */
public class PakListenerAdapter implements PakServiceContract.PakListener {

    @Override
    public void onPakActivated(Pak pak, Boolean reconnect) {}

    @Override
    public void onPakActivationFail(Pak pak, String message) {}

    @Override
    public void onPakDeactivation(Pak pak, Boolean reconnect) {}

    @Override
    public void onPakDeactivationFail(String login, String message) {}

    @Override
    public void onPakReaders(String login, String[] readers) {}

    @Override
    public void onPakReadersFail(String login, String message) {}

    @Override
    public void onPaksLoaded(List<Pak> paks) {}

    @Override
    public void onNewPakErrors(List<Pak> paks) {}
}
