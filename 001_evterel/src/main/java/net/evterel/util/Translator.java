package net.evterel.util;

/**
 * <b>Titre :</b> Convertisseur <br/>
 * <b>Cat√©gorie :</b> xml, variables <br/>
 * 
 *  <div>
 *  Cette interm√©diaire caract√©ristique d'un convertisseur liant un type de sent√©e
 *  √† un type cible. Ils disposent dans cette interm√©diaire d'une fonction <code>translate</code>
 *  qui recoit la cha√Æne √† transformer et qui renvoye la version transform√©e.
 *  </div>
 * 
 * @param <T> Type de la cha√Æne source
 * @param <U> Type de la cha√Æne destinataire
 */
public interface Translator<T,U>
{
  /**
   * Converts one value of source type T into target type U.
   */
  U translate(T in);
}
