/*
 * Maps each supported font, named by a family, a numeric weight and sometimes an italic suffix, to
 * an Android string resource id. Each constant carries two values fixed when the enum class loads:
 * the exact text used for lookup and the resource id. The companion's find turns incoming text
 * back into a constant by scanning the constants in declaration order. Callers go from text to
 * constant with find, and from constant to readable text by resolving displayResId against
 * Resources or a Context. Unknown text yields null rather than the exception that valueOf would
 * throw for a bad constant name.
 */
import androidx.annotation.StringRes
import com.shopify.brand.core.R

/**
 * The properties are vals on singleton constants, so they never change after the class is
 * initialised. ordinal and values() follow the order of the entries below, so reordering entries
 * changes both and changes which entry find checks first.
 */
enum class FontName(
    val cssFontName: String,
    @StringRes val displayResId: Int
) {
    /**
     * As the first declared constant, this one has ordinal 0, comes first in values() and is the
     * first entry that find compares.
     */
    ANONYMOUSPRO400("AnonymousPro 400", R.string.font_anonymousPro400),
    ANONYMOUSPRO700("AnonymousPro 700", R.string.font_anonymousPro700),
    COUSINE400("Cousine 400", R.string.font_cousine400),
    COUSINE700("Cousine 700", R.string.font_cousine700),
    CUTIVEMONO400("CutiveMono 400", R.string.font_cutiveMono400),
    DROIDSANSMONO400("DroidSansMono 400", R.string.font_droidSansMono400),
    FIRAMONO400("FiraMono 400", R.string.font_firaMono400),
    FIRAMONO700("FiraMono 700", R.string.font_firaMono700),
    ICONSOLATA700("Iconsolata 700", R.string.font_iconsolata700),
    NOVAMONO400("NovaMono 400", R.string.font_novaMono400),
    OVERPASSMONO300("OverpassMono 300", R.string.font_overpassMono300),
    OVERPASSMONO700("OverpassMono 700", R.string.font_overpassMono700),
    OXYGENMONO400("OxygenMono 400", R.string.font_oxygenMono400),
    PTMONO400("PTMono 400", R.string.font_pTMono400),
    ROBOTOMONO700("RobotoMono 700", R.string.font_robotoMono700),
    /**
     * Italic styles are separate constants with their own resource rather than a flag on the
     * upright entry. So "RobotoMono 700" and "RobotoMono 700 Italic" resolve to two different
     * constants.
     */
    ROBOTOMONO700ITALIC("RobotoMono 700 Italic", R.string.font_robotoMono700Italic),
    ROBOTOMONO300("RobotoMono 300", R.string.font_robotoMono300),
    ROBOTOMONO300ITALIC("RobotoMono 300 Italic", R.string.font_robotoMono300Italic),
    SHARETECHMONO400("ShareTechMono 400", R.string.font_shareTechMono400),
    SOURCECODEPRO300("SourceCodePro 300", R.string.font_sourceCodePro300),
    SOURCECODEPRO400("SourceCodePro 400", R.string.font_sourceCodePro400),
    SOURCECODEPRO900("SourceCodePro 900", R.string.font_sourceCodePro900),
    SPACEMONO700("SpaceMono 700", R.string.font_spaceMono700),
    UBUNTUMONO400("UbuntuMono 400", R.string.font_ubuntuMono400),
    UBUNTUMONO700("UbuntuMono 700", R.string.font_ubuntuMono700),
    VT323400("VT323 400", R.string.font_vT323400),
    ABRILFATFACE400("AbrilFatface 400", R.string.font_abrilFatface400),
    ARIMAMADURAI300("ArimaMadurai 300", R.string.font_arimaMadurai300),
    ARIMAMADURAI400("ArimaMadurai 400", R.string.font_arimaMadurai400),
    ARIMAMADURAI800("ArimaMadurai 800", R.string.font_arimaMadurai800),
    AVERIALIBRE700("AveriaLibre 700", R.string.font_averiaLibre700),
    CAESARDRESSING400("CaesarDressing 400", R.string.font_caesarDressing400),
    CONCERTONE400("ConcertOne 400", R.string.font_concertOne400),
    EXPLETUSSANS500("ExpletusSans 500", R.string.font_expletusSans500),
    FREDERICKATHEGREAT400("FrederickatheGreat 400", R.string.font_frederickatheGreat400),
    LOBSTERTWO400("LobsterTwo 400", R.string.font_lobsterTwo400),
    LOBSTERTWO700("LobsterTwo 700", R.string.font_lobsterTwo700),
    LONDRINASOLID300("LondrinaSolid 300", R.string.font_londrinaSolid300),
    LONDRINASOLID400("LondrinaSolid 400", R.string.font_londrinaSolid400),
    LOVEYALIKEASISTER400("LoveYaLikeASister 400", R.string.font_loveYaLikeASister400),
    MEGRIM400("Megrim 400", R.string.font_megrim400),
    MONOTON400("Monoton 400", R.string.font_monoton400),
    OLEOSCRIPT400("OleoScript 400", R.string.font_oleoScript400),
    OLEOSCRIPT700("OleoScript 700", R.string.font_oleoScript700),
    PASSIONONE400("PassionOne 400", R.string.font_passionOne400),
    PATUAONE400("PatuaOne 400", R.string.font_patuaOne400),
    PLASTER400("Plaster 400", R.string.font_plaster400),
    POIRETONE400("PoiretOne 400", R.string.font_poiretOne400),
    RIGHTEOUS400("Righteous 400", R.string.font_righteous400),
    SHARE400("Share 400", R.string.font_share400),
    SHARE700("Share 700", R.string.font_share700),
    SPECIALELITE400("SpecialElite 400", R.string.font_specialElite400),
    UNICAONE400("UnicaOne 400", R.string.font_unicaOne400),
    UNIFRAKTURMAGUNTIA400("UnifrakturMaguntia 400", R.string.font_unifrakturMaguntia400),
    AMATICSC700("AmaticSC 700", R.string.font_amaticSC700),
    ARCHITECTSDAUGHTER400("ArchitectsDaughter 400", R.string.font_architectsDaughter400),
    BADSCRIPT400("BadScript 400", R.string.font_badScript400),
    BERKSHIRESWASH400("BerkshireSwash 400", R.string.font_berkshireSwash400),
    COOKIE400("Cookie 400", R.string.font_cookie400),
    COURGETTE400("Courgette 400", R.string.font_courgette400),
    DANCINGSCRIPT400("DancingScript 400", R.string.font_dancingScript400),
    GLORIAHALLELUJAH400("GloriaHallelujah 400", R.string.font_gloriaHallelujah400),
    GRANDHOTEL400("GrandHotel 400", R.string.font_grandHotel400),
    GREATVIBES400("GreatVibes 400", R.string.font_greatVibes400),
    INDIEFLOWER400("IndieFlower 400", R.string.font_indieFlower400),
    KAUSHANSCRIPT400("KaushanScript 400", R.string.font_kaushanScript400),
    PACIFICO400("Pacifico 400", R.string.font_pacifico400),
    PERMANENTMARKER400("PermanentMarker 400", R.string.font_permanentMarker400),
    ROCKSALT400("RockSalt 400", R.string.font_rockSalt400),
    SACRAMENTO400("Sacramento 400", R.string.font_sacramento400),
    SATISFY400("Satisfy 400", R.string.font_satisfy400),
    SHADOWSINTOLIGHT400("ShadowsIntoLight 400", R.string.font_shadowsIntoLight400),
    YELLOWTAIL400("Yellowtail 400", R.string.font_yellowtail400),
    ROBOTO400("Roboto 400", R.string.font_roboto400),
    ROBOTO400ITALIC("Roboto 400 Italic", R.string.font_roboto400Italic),
    ROBOTO700("Roboto 700", R.string.font_roboto700),
    /**
     * Unlike the other italic entries, this key ends in lowercase "italic". Because find uses ==,
     * find("Roboto 700 Italic") returns null and only find("Roboto 700 italic") returns this
     * constant.
     */
    ROBOTO700ITALIC("Roboto 700 italic", R.string.font_roboto700italic),
    ROBOTO300("Roboto 300", R.string.font_roboto300),
    ROBOTO300ITALIC("Roboto 300 Italic", R.string.font_roboto300Italic),
    ASAPCONDENSED500("AsapCondensed 500", R.string.font_asapCondensed500),
    DOSIS800("Dosis 800", R.string.font_dosis800),
    DOSIS500("Dosis 500", R.string.font_dosis500),
    HEEBO700("Heebo 700", R.string.font_heebo700),
    HEEBO500("Heebo 500", R.string.font_heebo500),
    JOSEFINSANS600("JosefinSans 600", R.string.font_josefinSans600),
    JOSEFINSANS300("JosefinSans 300", R.string.font_josefinSans300),
    LATO700("Lato 700", R.string.font_lato700),
    LATO400("Lato 400", R.string.font_lato400),
    LATO300("Lato 300", R.string.font_lato300),
    MONTSERRAT700("Montserrat 700", R.string.font_montserrat700),
    MONTSERRAT400("Montserrat 400", R.string.font_montserrat400),
    MULI700("Muli 700", R.string.font_muli700),
    MULI400("Muli 400", R.string.font_muli400),
    OPENSANS700ITALIC("OpenSans 700 Italic", R.string.font_openSans700Italic),
    OPENSANS400ITALIC("OpenSans 400 Italic", R.string.font_openSans400Italic),
    OPENSANS700("OpenSans 700", R.string.font_openSans700),
    OPENSANS400("OpenSans 400", R.string.font_openSans400),
    ORBITRON500("Orbitron 500", R.string.font_orbitron500),
    OSWALD700("Oswald 700", R.string.font_oswald700),
    OSWALD400("Oswald 400", R.string.font_oswald400),
    PALANQUINDARK500("PalanquinDark 500", R.string.font_palanquinDark500),
    /**
     * The key keeps the underscore and hyphen in "PT_Sans-Web". A caller passing "PTSansWeb 400"
     * or "PT Sans Web 400" therefore gets null, even though the constant name drops that
     * punctuation.
     */
    PTSANSWEB400("PT_Sans-Web 400", R.string.font_pTSansWeb400),
    QUICKSAND500("Quicksand 500", R.string.font_quicksand500),
    RALEWAY700("Raleway 700", R.string.font_raleway700),
    RALEWAY400("Raleway 400", R.string.font_raleway400),
    RALEWAY300("Raleway 300", R.string.font_raleway300),
    SAIRA500("Saira 500", R.string.font_saira500),
    SOURCESANSPRO900("SourceSansPro 900", R.string.font_sourceSansPro900),
    SOURCESANSPRO600("SourceSansPro 600", R.string.font_sourceSansPro600),
    TEKO500("Teko 500", R.string.font_teko500),
    UBUNTU700("Ubuntu 700", R.string.font_ubuntu700),
    UBUNTU400("Ubuntu 400", R.string.font_ubuntu400),
    AMIRI700ITALIC("Amiri 700 Italic", R.string.font_amiri700Italic),
    AMIRI400ITALIC("Amiri 400 Italic", R.string.font_amiri400Italic),
    AMIRI700("Amiri 700", R.string.font_amiri700),
    AMIRI400("Amiri 400", R.string.font_amiri400),
    AVRO700("Avro 700", R.string.font_avro700),
    AVRO400("Avro 400", R.string.font_avro400),
    BITTER700("Bitter 700", R.string.font_bitter700),
    BITTER400("Bitter 400", R.string.font_bitter400),
    CANTATAONE400("CantataOne 400", R.string.font_cantataOne400),
    CRIMSONTEXT700("CrimsonText 700", R.string.font_crimsonText700),
    CRIMSONTEXT400("CrimsonText 400", R.string.font_crimsonText400),
    DROIDSERIF700("DroidSerif 700", R.string.font_droidSerif700),
    DROIDSERIF400("DroidSerif 400", R.string.font_droidSerif400),
    FAUSTINA700("Faustina 700", R.string.font_faustina700),
    FAUSTINA400("Faustina 400", R.string.font_faustina400),
    HALANT500("Halant 500", R.string.font_halant500),
    JOSEFINSLAB700("JosefinSlab 700", R.string.font_josefinSlab700),
    JOSEFINSLAB600("JosefinSlab 600", R.string.font_josefinSlab600),
    KARMA500("Karma 500", R.string.font_karma500),
    LORA700("Lora 700", R.string.font_lora700),
    MANUALE400("Manuale 400", R.string.font_manuale400),
    MARTEL700("Martel 700", R.string.font_martel700),
    MARTEL400("Martel 400", R.string.font_martel400),
    MERRIWEATHER400("Merriweather 400", R.string.font_merriweather400),
    NEUTON800("Neuton 800", R.string.font_neuton800),
    NEUTON700("Neuton 700", R.string.font_neuton700),
    NEUTON400("Neuton 400", R.string.font_neuton400),
    NOTICIATEXT400("NoticiaText 400", R.string.font_noticiaText400),
    NOTOSERIF700("NotoSerif 700", R.string.font_notoSerif700),
    NOTOSERIF400("NotoSerif 400", R.string.font_notoSerif400),
    PLAYFAIRDISPLAY700("PlayfairDisplay 700", R.string.font_playfairDisplay700),
    PLAYFAIRDISPLAY400("PlayfairDisplay 400", R.string.font_playfairDisplay400),
    PTSERIFWEB700("PT_Serif-Web 700", R.string.font_pTSerifWeb700),
    PTSERIFWEB400("PT_Serif-Web 400", R.string.font_pTSerifWeb400),
    TINOS700("Tinos 700", R.string.font_tinos700),
    /**
     * The semicolon ends the entry list and is required because the companion object follows it
     * inside the enum body.
     */
    TINOS400("Tinos 400", R.string.font_tinos400);

    /**
     * Lets callers write FontName.find(text) without holding a constant first.
     */
    companion object {
        /**
         * Returns the first constant whose cssFontName equals the argument exactly, or null when
         * none does. values() builds a fresh array on every call, and the scan does one string
         * comparison per constant in the worst case. If two constants ever shared a key, the
         * earlier-declared one would always be returned and the later one could never be found.
         * For example, find("Lato 400") returns LATO400, while find("lato 400") and
         * find("Lato400") both return null.
         */
        fun find(cssFontName: String) = values().firstOrNull { it.cssFontName == cssFontName }
    }
}
