package revolution.football.manager.event;

/**
 * Classe que irá comunicar a interface que a órbita da última partida deve ser ocultada.
 */
public class EventLastMatchHide {
}
