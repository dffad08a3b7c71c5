/*
 * Supplies a fixed table of 250 entries, each pairing a "CC"-prefixed country or territory key
 * with its international dialing prefix such as "+44". The static getCountryCode builds the whole
 * table on each call, so every caller gets its own list and its own entry objects. The getters and
 * setters then read or change one entry. Nothing ties two entries together, and many entries share
 * the same prefix value.
 */
package com.pelnevio.platform.commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for one key/value pair; equals and hashCode are not overridden, so two
 * entries with the same key and value are still different objects for list searches and set
 * membership.
 */
public class CountryCode implements Serializable{

	/**
	 * Package-private, so classes in this package can read it directly; the empty default is
	 * always replaced by the constructor, which stores whatever it is given, null included.
	 */
	String resourceKey = "";
	/**
	 * Holds the dialing prefix as text with its leading plus sign, for example "+358"; keeping it
	 * a String preserves the "+" and any digits exactly as written.
	 */
	String resourceValue = "";

	/**
	 * Only constructor; it stores both arguments without checking, trimming or formatting them.
	 */
	public CountryCode(String resourceKey, String resourceValue) {
		this.resourceKey = resourceKey;
		this.resourceValue = resourceValue;
	}
	
	
	/**
	 * Builds a new ArrayList on every call and fills it in the fixed order below, so index 0 is
	 * always the CCAlandIslands entry and index 249 the CCZimbabwe entry. Because nothing is
	 * cached, reordering the returned list or calling a setter on one of its entries never affects
	 * what a later call returns. The result is never null or empty.
	 */
	public static List<CountryCode> getCountryCode() {

		// Starts with default capacity and grows as the 250 adds below run.
		List<CountryCode> countryCode = new ArrayList<>();

		// CCAlandIslands comes first, ahead of CCAfghanistan, so the list is not strictly sorted
		// by key; a caller that needs sorted keys must sort the result itself. Its value "+358" is
		// also used by CCFinland further down.
		countryCode.add(new CountryCode("CCAlandIslands", "+358"));
		countryCode.add(new CountryCode("CCAfghanistan", "+93"));
		countryCode.add(new CountryCode("CCAlbania", "+355"));
		countryCode.add(new CountryCode("CCAlgeria", "+213"));
		// "+1" is the most repeated value in the table, shared by CCAmericanSamoa, CCCanada,
		// CCUnitedStatesofAmerica and many island entries, so a value cannot be mapped back to one
		// key; a first-match search for "+1" would stop here at CCAmericanSamoa.
		countryCode.add(new CountryCode("CCAmericanSamoa", "+1"));
		countryCode.add(new CountryCode("CCAndorra", "+376"));
		countryCode.add(new CountryCode("CCAngola", "+244"));
		countryCode.add(new CountryCode("CCAnguilla", "+1"));
		// Shares "+672" with CCNorfolkIsland.
		countryCode.add(new CountryCode("CCAntarctica", "+672"));
		countryCode.add(new CountryCode("CCAntiguaandBarbuda", "+1"));
		countryCode.add(new CountryCode("CCArgentina", "+54"));
		countryCode.add(new CountryCode("CCArmenia", "+374"));
		countryCode.add(new CountryCode("CCAruba", "+297"));
		countryCode.add(new CountryCode("CCAscensionIsland", "+247"));
		// "+61" is also the value of CCChristmasIsland and CCCocosKeelingIslands.
		countryCode.add(new CountryCode("CCAustralia", "+61"));
		countryCode.add(new CountryCode("CCAustria", "+43"));
		countryCode.add(new CountryCode("CCAzerbaijan", "+994"));
		countryCode.add(new CountryCode("CCBahamas", "+1"));
		countryCode.add(new CountryCode("CCBahrain", "+973"));
		countryCode.add(new CountryCode("CCBangladesh", "+880"));
		countryCode.add(new CountryCode("CCBarbados", "+1"));
		countryCode.add(new CountryCode("CCBelarus", "+375"));
		countryCode.add(new CountryCode("CCBelgium", "+32"));
		countryCode.add(new CountryCode("CCBelize", "+501"));
		countryCode.add(new CountryCode("CCBenin", "+229"));
		countryCode.add(new CountryCode("CCBermuda", "+1"));
		countryCode.add(new CountryCode("CCBhutan", "+975"));
		countryCode.add(new CountryCode("CCBolivia", "+591"));
		// "+599" appears three times: here and for CCCaribbeanNetherlands and CCCuracao.
		countryCode.add(new CountryCode("CCBonaireSintEustatiusandSaba", "+599"));
		countryCode.add(new CountryCode("CCBosniaandHerzegovina", "+387"));
		countryCode.add(new CountryCode("CCBotswana", "+267"));
		// Shares "+47" with CCNorway and CCSvalbardandJanMayen.
		countryCode.add(new CountryCode("CCBouvetIsland", "+47"));
		countryCode.add(new CountryCode("CCBrazil", "+55"));
		// Shares "+246" with CCDiegoGarcia.
		countryCode.add(new CountryCode("CCBritishIndianOceanTerritory", "+246"));
		countryCode.add(new CountryCode("CCBritishVirginIslands", "+1"));
		countryCode.add(new CountryCode("CCBrunei", "+673"));
		countryCode.add(new CountryCode("CCBulgaria", "+359"));
		countryCode.add(new CountryCode("CCBurkinaFaso", "+226"));
		countryCode.add(new CountryCode("CCBurundi", "+257"));
		countryCode.add(new CountryCode("CCCaboVerde", "+238"));
		countryCode.add(new CountryCode("CCCambodia", "+855"));
		countryCode.add(new CountryCode("CCCameroon", "+237"));
		countryCode.add(new CountryCode("CCCanada", "+1"));
		countryCode.add(new CountryCode("CCCaribbeanNetherlands", "+599"));
		countryCode.add(new CountryCode("CCCaymanIslands", "+1"));
		countryCode.add(new CountryCode("CCCentralAfricanRepublic", "+236"));
		countryCode.add(new CountryCode("CCChad", "+235"));
		countryCode.add(new CountryCode("CCChile", "+56"));
		countryCode.add(new CountryCode("CCChina", "+86"));
		countryCode.add(new CountryCode("CCChristmasIsland", "+61"));
		countryCode.add(new CountryCode("CCCocosKeelingIslands", "+61"));
		countryCode.add(new CountryCode("CCColombia", "+57"));
		countryCode.add(new CountryCode("CCComoros", "+269"));
		countryCode.add(new CountryCode("CCCongo", "+242"));
		countryCode.add(new CountryCode("CCCongoDRC", "+243"));
		countryCode.add(new CountryCode("CCCookIslands", "+682"));
		countryCode.add(new CountryCode("CCCostaRica", "+506"));
		countryCode.add(new CountryCode("CCCotedIvoire", "+225"));
		countryCode.add(new CountryCode("CCCroatia", "+385"));
		countryCode.add(new CountryCode("CCCuba", "+53"));
		countryCode.add(new CountryCode("CCCuracao", "+599"));
		countryCode.add(new CountryCode("CCCyprus", "+357"));
		countryCode.add(new CountryCode("CCCzechRepublic", "+420"));
		countryCode.add(new CountryCode("CCDenmark", "+45"));
		countryCode.add(new CountryCode("CCDiegoGarcia", "+246"));
		countryCode.add(new CountryCode("CCDjibouti", "+253"));
		countryCode.add(new CountryCode("CCDominica", "+1"));
		countryCode.add(new CountryCode("CCDominicanRepublic", "+1"));
		countryCode.add(new CountryCode("CCEcuador", "+593"));
		countryCode.add(new CountryCode("CCEgypt", "+20"));
		countryCode.add(new CountryCode("CCElSalvador", "+503"));
		countryCode.add(new CountryCode("CCEquatorialGuinea", "+240"));
		countryCode.add(new CountryCode("CCEritrea", "+291"));
		countryCode.add(new CountryCode("CCEstonia", "+372"));
		countryCode.add(new CountryCode("CCEthiopia", "+251"));
		// Shares "+500" with CCSouthGeorgiaandtheSouthSandwichIslands.
		countryCode.add(new CountryCode("CCFalklandIslands", "+500"));
		countryCode.add(new CountryCode("CCFaroeIslands", "+298"));
		countryCode.add(new CountryCode("CCFiji", "+679"));
		countryCode.add(new CountryCode("CCFinland", "+358"));
		countryCode.add(new CountryCode("CCFrance", "+33"));
		countryCode.add(new CountryCode("CCFrenchGuiana", "+594"));
		countryCode.add(new CountryCode("CCFrenchPolynesia", "+689"));
		// "+262" is repeated for CCMayotte and CCReunion.
		countryCode.add(new CountryCode("CCFrenchSouthernTerritories", "+262"));
		countryCode.add(new CountryCode("CCGabon", "+241"));
		countryCode.add(new CountryCode("CCGambia", "+220"));
		countryCode.add(new CountryCode("CCGeorgia", "+995"));
		countryCode.add(new CountryCode("CCGermany", "+49"));
		countryCode.add(new CountryCode("CCGhana", "+233"));
		countryCode.add(new CountryCode("CCGibraltar", "+350"));
		countryCode.add(new CountryCode("CCGreece", "+30"));
		countryCode.add(new CountryCode("CCGreenland", "+299"));
		countryCode.add(new CountryCode("CCGrenada", "+1"));
		// "+590" is repeated for CCSaintBarthelemy and CCSaintMartin.
		countryCode.add(new CountryCode("CCGuadeloupe", "+590"));
		countryCode.add(new CountryCode("CCGuam", "+1"));
		countryCode.add(new CountryCode("CCGuatemala", "+502"));
		// "+44" appears for CCGuernsey, CCIsleofMan, CCJersey and CCUnitedKingdom; a first-match
		// search for "+44" stops here, before CCUnitedKingdom is reached.
		countryCode.add(new CountryCode("CCGuernsey", "+44"));
		countryCode.add(new CountryCode("CCGuinea", "+224"));
		countryCode.add(new CountryCode("CCGuineaBissau", "+245"));
		countryCode.add(new CountryCode("CCGuyana", "+592"));
		countryCode.add(new CountryCode("CCHaiti", "+509"));
		countryCode.add(new CountryCode("CCHonduras", "+504"));
		countryCode.add(new CountryCode("CCHongKong", "+852"));
		countryCode.add(new CountryCode("CCHungary", "+36"));
		countryCode.add(new CountryCode("CCIceland", "+354"));
		countryCode.add(new CountryCode("CCIndia", "+91"));
		countryCode.add(new CountryCode("CCIndonesia", "+62"));
		countryCode.add(new CountryCode("CCIran", "+98"));
		countryCode.add(new CountryCode("CCIraq", "+964"));
		countryCode.add(new CountryCode("CCIreland", "+353"));
		countryCode.add(new CountryCode("CCIsleofMan", "+44"));
		countryCode.add(new CountryCode("CCIsrael", "+972"));
		countryCode.add(new CountryCode("CCItaly", "+39"));
		countryCode.add(new CountryCode("CCJamaica", "+1"));
		countryCode.add(new CountryCode("CCJapan", "+81"));
		countryCode.add(new CountryCode("CCJersey", "+44"));
		countryCode.add(new CountryCode("CCJordan", "+962"));
		// Shares "+7" with CCRussia.
		countryCode.add(new CountryCode("CCKazakhstan", "+7"));
		countryCode.add(new CountryCode("CCKenya", "+254"));
		countryCode.add(new CountryCode("CCKiribati", "+686"));
		countryCode.add(new CountryCode("CCKuwait", "+965"));
		countryCode.add(new CountryCode("CCKyrgyzstan", "+996"));
		countryCode.add(new CountryCode("CCLaos", "+856"));
		countryCode.add(new CountryCode("CCLatvia", "+371"));
		countryCode.add(new CountryCode("CCLebanon", "+961"));
		countryCode.add(new CountryCode("CCLesotho", "+266"));
		countryCode.add(new CountryCode("CCLiberia", "+231"));
		countryCode.add(new CountryCode("CCLibya", "+218"));
		countryCode.add(new CountryCode("CCLiechtenstein", "+423"));
		countryCode.add(new CountryCode("CCLithuania", "+370"));
		countryCode.add(new CountryCode("CCLuxembourg", "+352"));
		countryCode.add(new CountryCode("CCMacao", "+853"));
		countryCode.add(new CountryCode("CCMacedoniaFormerYugoslavRepof", "+389"));
		countryCode.add(new CountryCode("CCMadagascar", "+261"));
		countryCode.add(new CountryCode("CCMalawi", "+265"));
		countryCode.add(new CountryCode("CCMalaysia", "+60"));
		countryCode.add(new CountryCode("CCMaldives", "+960"));
		countryCode.add(new CountryCode("CCMali", "+223"));
		countryCode.add(new CountryCode("CCMalta", "+356"));
		countryCode.add(new CountryCode("CCMarshallIslands", "+692"));
		countryCode.add(new CountryCode("CCMartinique", "+596"));
		countryCode.add(new CountryCode("CCMauritania", "+222"));
		countryCode.add(new CountryCode("CCMauritius", "+230"));
		countryCode.add(new CountryCode("CCMayotte", "+262"));
		countryCode.add(new CountryCode("CCMexico", "+52"));
		countryCode.add(new CountryCode("CCMicronesia", "+691"));
		countryCode.add(new CountryCode("CCMoldova", "+373"));
		countryCode.add(new CountryCode("CCMonaco", "+377"));
		countryCode.add(new CountryCode("CCMongolia", "+976"));
		countryCode.add(new CountryCode("CCMontenegro", "+382"));
		countryCode.add(new CountryCode("CCMontserrat", "+1"));
		countryCode.add(new CountryCode("CCMorocco", "+212"));
		countryCode.add(new CountryCode("CCMozambique", "+258"));
		countryCode.add(new CountryCode("CCMyanmar", "+95"));
		countryCode.add(new CountryCode("CCNamibia", "+264"));
		countryCode.add(new CountryCode("CCNauru", "+674"));
		countryCode.add(new CountryCode("CCNepal", "+977"));
		countryCode.add(new CountryCode("CCNetherlands", "+31"));
		countryCode.add(new CountryCode("CCNewCaledonia", "+687"));
		countryCode.add(new CountryCode("CCNewZealand", "+64"));
		countryCode.add(new CountryCode("CCNicaragua", "+505"));
		countryCode.add(new CountryCode("CCNiger", "+227"));
		countryCode.add(new CountryCode("CCNigeria", "+234"));
		countryCode.add(new CountryCode("CCNiue", "+683"));
		countryCode.add(new CountryCode("CCNorfolkIsland", "+672"));
		countryCode.add(new CountryCode("CCNorthKorea", "+850"));
		countryCode.add(new CountryCode("CCNorthernMarianasIslands", "+1"));
		countryCode.add(new CountryCode("CCNorway", "+47"));
		countryCode.add(new CountryCode("CCOman", "+968"));
		countryCode.add(new CountryCode("CCPakistan", "+92"));
		countryCode.add(new CountryCode("CCPalau", "+680"));
		countryCode.add(new CountryCode("CCPalestinianAuthority", "+970"));
		countryCode.add(new CountryCode("CCPanama", "+507"));
		countryCode.add(new CountryCode("CCPapuaNewGuinea", "+675"));
		countryCode.add(new CountryCode("CCParaguay", "+595"));
		countryCode.add(new CountryCode("CCPeru", "+51"));
		countryCode.add(new CountryCode("CCPhilippines", "+63"));
		countryCode.add(new CountryCode("CCPitcairnIslands", "+872"));
		countryCode.add(new CountryCode("CCPoland", "+48"));
		countryCode.add(new CountryCode("CCPortugal", "+351"));
		countryCode.add(new CountryCode("CCPuertoRico", "+1"));
		countryCode.add(new CountryCode("CCQatar", "+974"));
		countryCode.add(new CountryCode("CCReunion", "+262"));
		countryCode.add(new CountryCode("CCRomania", "+40"));
		countryCode.add(new CountryCode("CCRussia", "+7"));
		countryCode.add(new CountryCode("CCRwanda", "+250"));
		countryCode.add(new CountryCode("CCSaintBarthelemy", "+590"));
		countryCode.add(new CountryCode("CCSaintKittsNevis", "+1"));
		countryCode.add(new CountryCode("CCSaintLucia", "+1"));
		countryCode.add(new CountryCode("CCSaintMartin", "+590"));
		countryCode.add(new CountryCode("CCSaintPierreMiquelon", "+508"));
		countryCode.add(new CountryCode("CCSaintVincentandtheGrenadines", "+1"));
		countryCode.add(new CountryCode("CCSamoa", "+685"));
		countryCode.add(new CountryCode("CCSanMarino", "+378"));
		countryCode.add(new CountryCode("CCSaoTomeandPrincipe", "+239"));
		countryCode.add(new CountryCode("CCSaudiArabia", "+966"));
		countryCode.add(new CountryCode("CCSenegal", "+221"));
		countryCode.add(new CountryCode("CCSerbia", "+381"));
		countryCode.add(new CountryCode("CCSeychelles", "+248"));
		countryCode.add(new CountryCode("CCSierraLeone", "+232"));
		countryCode.add(new CountryCode("CCSingapore", "+65"));
		countryCode.add(new CountryCode("CCSintMaarten", "+1"));
		countryCode.add(new CountryCode("CCSlovakia", "+421"));
		countryCode.add(new CountryCode("CCSlovenia", "+386"));
		countryCode.add(new CountryCode("CCSolomonIslands", "+677"));
		countryCode.add(new CountryCode("CCSomali", "+252"));
		countryCode.add(new CountryCode("CCSouthAfrica", "+27"));
		countryCode.add(new CountryCode("CCSouthGeorgiaandtheSouthSandwichIslands", "+500"));
		countryCode.add(new CountryCode("CCSouthKorea", "+82"));
		countryCode.add(new CountryCode("CCSouthSudan", "+211"));
		countryCode.add(new CountryCode("CCSpain", "+34"));
		countryCode.add(new CountryCode("CCSriLanka", "+94"));
		countryCode.add(new CountryCode("CCStHelena", "+290"));
		countryCode.add(new CountryCode("CCSudan", "+249"));
		countryCode.add(new CountryCode("CCSuriname", "+597"));
		countryCode.add(new CountryCode("CCSvalbardandJanMayen", "+47"));
		countryCode.add(new CountryCode("CCSwaziland", "+268"));
		countryCode.add(new CountryCode("CCSweden", "+46"));
		countryCode.add(new CountryCode("CCSwitzerland", "+41"));
		countryCode.add(new CountryCode("CCSyria", "+963"));
		countryCode.add(new CountryCode("CCTaiwan", "+886"));
		countryCode.add(new CountryCode("CCTajikistan", "+992"));
		countryCode.add(new CountryCode("CCTanzania", "+255"));
		countryCode.add(new CountryCode("CCThailand", "+66"));
		countryCode.add(new CountryCode("CCTimorLeste", "+670"));
		countryCode.add(new CountryCode("CCTogo", "+228"));
		countryCode.add(new CountryCode("CCTokelau", "+690"));
		countryCode.add(new CountryCode("CCTonga", "+676"));
		countryCode.add(new CountryCode("CCTrinidadandTobago", "+1"));
		countryCode.add(new CountryCode("CCTunisia", "+216"));
		countryCode.add(new CountryCode("CCTurkey", "+90"));
		countryCode.add(new CountryCode("CCTurkmenistan", "+993"));
		countryCode.add(new CountryCode("CCTurksandCaicosIslands", "+1"));
		countryCode.add(new CountryCode("CCTuvalu", "+688"));
		// CCUSVirginIslands sits before CCUganda; that order matches a case-sensitive comparison,
		// where uppercase "S" sorts before lowercase "g", but not a case-insensitive one.
		countryCode.add(new CountryCode("CCUSVirginIslands", "+1"));
		countryCode.add(new CountryCode("CCUganda", "+256"));
		countryCode.add(new CountryCode("CCUkraine", "+380"));
		countryCode.add(new CountryCode("CCUnitedArabEmirates", "+971"));
		countryCode.add(new CountryCode("CCUnitedKingdom", "+44"));
		countryCode.add(new CountryCode("CCUnitedStatesofAmerica", "+1"));
		countryCode.add(new CountryCode("CCUruguay", "+598"));
		countryCode.add(new CountryCode("CCUzbekistan", "+998"));
		countryCode.add(new CountryCode("CCVanuatu", "+678"));
		countryCode.add(new CountryCode("CCVaticanCity", "+379"));
		countryCode.add(new CountryCode("CCVenezuela", "+58"));
		countryCode.add(new CountryCode("CCVietnam", "+84"));
		countryCode.add(new CountryCode("CCWallisandFutuna", "+681"));
		countryCode.add(new CountryCode("CCYemen", "+967"));
		countryCode.add(new CountryCode("CCZambia", "+260"));
		// Repeats the "+255" of CCTanzania.
		countryCode.add(new CountryCode("CCZanzibar", "+255"));
		countryCode.add(new CountryCode("CCZimbabwe", "+263"));
		// Returned as a mutable ArrayList; callers may add, remove or sort entries without
		// affecting any other caller.
		return countryCode;

	}

	/**
	 * Returns the stored key reference as it is, with no lookup or formatting.
	 */
	public String getResourceKey() {
		return resourceKey;
	}

	/**
	 * Changes only this entry; since getCountryCode creates fresh entries, later calls still
	 * return the original key.
	 */
	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	/**
	 * Returns the prefix text exactly as stored, including its "+".
	 */
	public String getResourceValue() {
		return resourceValue;
	}

	/**
	 * Accepts any text, null included; no check that it starts with "+" or holds only digits.
	 */
	public void setResourceValue(String resourceValue) {
		this.resourceValue = resourceValue;
	}

}
