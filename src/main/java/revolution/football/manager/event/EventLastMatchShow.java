package revolution.football.manager.event;

/**
 * Classe que irá comunicar a interface que a órbita da última partida deve ser exibida.
 */
public class EventLastMatchShow {
}
