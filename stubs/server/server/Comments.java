// The stand-in's match comment templates (a user's "la"), in each of the app's eleven
// languages, in the order of its language list. Template 0 is a goal, 1 a defence; %s is a
// player's name.
package server;

/**
 * Gives the match comment templates of one language as a fresh copy of its row, so a caller's
 * changes never reach the shared table, and takes language 0 for any index outside the table.
 */
class Comments
{
	static final int VERSION = 1;
	private static final String[][] LA = {
			{"GOAL! %s scores!", "Great defending by %s.", "%s passes to %s.", "%s shoots, but wide.", "%s takes on his man.", "Corner kick, taken by %s.", "%s wins the ball in midfield.", "Foul by %s."},
			{"TOR! %s trifft!", "Starke Abwehr von %s.", "%s passt zu %s.", "%s schießt, aber daneben.", "%s geht ins Dribbling.", "Ecke, ausgeführt von %s.", "%s erobert den Ball im Mittelfeld.", "Foul von %s."},
			{"GOL! Segna %s!", "Grande difesa di %s.", "%s passa a %s.", "%s tira, ma fuori.", "%s punta l'avversario.", "Calcio d'angolo, batte %s.", "%s recupera palla a centrocampo.", "Fallo di %s."},
			{"¡GOL! ¡Marca %s!", "Gran defensa de %s.", "%s pasa a %s.", "%s dispara, pero fuera.", "%s encara a su rival.", "Córner, lo saca %s.", "%s recupera el balón en el centro.", "Falta de %s."},
			{"GOL! %s marca!", "Grande defesa de %s.", "%s passa para %s.", "%s chuta, mas para fora.", "%s parte para cima.", "Escanteio, cobrado por %s.", "%s rouba a bola no meio.", "Falta de %s."},
			{"BUT ! %s marque !", "Belle défense de %s.", "%s passe à %s.", "%s tire, mais à côté.", "%s provoque son adversaire.", "Corner, tiré par %s.", "%s récupère le ballon au milieu.", "Faute de %s."},
			{"GOL! %s atıyor!", "%s harika savunma yaptı.", "%s, %s'e pas veriyor.", "%s şut çekiyor, ama dışarı.", "%s rakibine gidiyor.", "Korner, kullanan %s.", "%s orta sahada topu kazanıyor.", "%s faul yaptı."},
			{"ГОЛ! %s забивает!", "Отличная защита: %s.", "%s пасует на %s.", "%s бьёт, но мимо.", "%s обыгрывает соперника.", "Угловой подаёт %s.", "%s отбирает мяч в центре.", "Фол: %s."},
			{"GOL! %s pogađa!", "Sjajna odbrana: %s.", "%s dodaje za %s.", "%s šutira, ali pored.", "%s ide na protivnika.", "Korner izvodi %s.", "%s osvaja loptu na sredini.", "Faul: %s."},
			{"GOL! %s mencetak gol!", "Pertahanan hebat dari %s.", "%s mengoper ke %s.", "%s menembak, tapi melebar.", "%s melewati lawannya.", "Tendangan sudut oleh %s.", "%s merebut bola di tengah.", "Pelanggaran oleh %s."},
			{"ประตู! %s ยิงได้!", "%s ป้องกันได้ยอดเยี่ยม", "%s ส่งบอลให้ %s", "%s ยิง แต่ออกข้าง", "%s เลี้ยงผ่านคู่แข่ง", "เตะมุม โดย %s", "%s แย่งบอลได้กลางสนาม", "%s ทำฟาวล์"}};

	static String[] of(int language)
	{
		return LA[language >= 0 && language < LA.length ? language : 0].clone();
	}
}
