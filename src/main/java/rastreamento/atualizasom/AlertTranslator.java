/*
 * Maps a device status code to the Portuguese text shown as a vehicle's status in the list rows.
 * Unknown codes get a generic no-information message.
 */
package rastreamento.atualizasom;

public final class AlertTranslator {
    public static String translate(final String status) {
        final String fallback = "Sem informa\u00e7\u00e3o";
        String message = null;
        // Switching on a String calls hashCode on it, so a null status throws NullPointerException
        // instead of reaching the default branch.
        switch (status) {
            // Although it is listed first, default runs only when no case below matches. An
            // unlisted code such as "XYZ" therefore returns the fallback text.
            default: {
                message = fallback;
                break;
            }
            case "LP": {
                message = "Bateria Fraca";
                break;
            }
            case "TRACKER": {
                message = "TRACKER";
                break;
            }
            case "ANSWER": {
                message = "Alerta de Liga\u00e7\u00e3o;";
                break;
            }
            case "TOWED": {
                message = "Alerta de Reboque";
                break;
            }
            case "DEF": {
                message = "Bateria desconectada";
                break;
            }
            case "AUTO": {
                message = "Ve\u00edculo est\u00e1 Ligado";
                break;
            }
            case "AUTOSTART": {
                message = "Ve\u00edculo foi ligado";
                break;
            }
            case "AUTOLOW": {
                message = "Ve\u00edculo desligado";
                break;
            }
            case "AUTOSTOP": {
                message = "Ve\u00edculo foi Desligado";
                break;
            }
            case "SOS": {
                message = "Bot\u00e3o de SOS precionado";
                break;
            }
            case "OVERSPEED": {
                message = "Excesso de Velocidade";
                break;
            }
        }
        return message;
    }
}
