#!/usr/bin/env python3
# Placeholder art generator (run by hand: python3 build/placeholders.py; its PNGs are committed).
# Writes every drawable the code names as a small PNG to src/main/res/drawable/: one solid shape
# each, colours that tell things (and a control's states) apart, a word in a 5x7 pixel font where
# a button or icon would otherwise say nothing, and the 52 card faces (rank + suit, red/black).
# No art is drawn or fetched; plain standard library only (zlib + struct).
import os, re, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')

# 5x7 font, one byte per column, bit 0 = top row
FONT = {
    '0': '3E51494 53E', '1': '00427F4000', '2': '4261514946', '3': '2141454B31', '4': '1814127F10',
    '5': '2745454539', '6': '3C4A494930', '7': '0171090503', '8': '3649494936', '9': '064949291E',
    'A': '7E1111117E', 'B': '7F49494936', 'C': '3E41414122', 'D': '7F4141221C', 'E': '7F49494941',
    'F': '7F09090901', 'G': '3E4149497A', 'H': '7F0808087F', 'I': '00417F4100', 'J': '2040413F01',
    'K': '7F08142241', 'L': '7F40404040', 'M': '7F020C027F', 'N': '7F0408107F', 'O': '3E4141413E',
    'P': '7F09090906', 'Q': '3E4151215E', 'R': '7F09192946', 'S': '4649494931', 'T': '01017F0101',
    'U': '3F4040403F', 'V': '1F2040201F', 'W': '3F4038403F', 'X': '6314081463', 'Y': '0708700807',
    'Z': '6151494543', '+': '08083E0808', '-': '0808080808', '!': '00005F0000', '?': '0201510906',
    '%': '2313086462', ':': '0036360000', ')': '0041221C00', '*': '14083E0814', '>': '4122140800',
    ' ': '0000000000',
    # suits
    'h': '060F1E0F06', 'd': '040E1F0E04', 's': '0C0E1F0E0C', 'c': '0C0F170F0C',
}
FONT = {k: [int(v.replace(' ', '')[i:i + 2], 16) for i in range(0, 10, 2)] for k, v in FONT.items()}


def hexrgb(s, a=255):
    return (int(s[0:2], 16), int(s[2:4], 16), int(s[4:6], 16), a)


def png(path, w, h, px):
    raw = b''.join(b'\x00' + bytes(v for p in px[y * w:(y + 1) * w] for v in p) for y in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


class Canvas:
    def __init__(self, w, h, fill, border=None):
        self.w, self.h = w, h
        self.px = [fill] * (w * h)
        if border:
            for x in range(w):
                self.set(x, 0, border); self.set(x, h - 1, border)
            for y in range(h):
                self.set(0, y, border); self.set(w - 1, y, border)

    def set(self, x, y, c):
        if 0 <= x < self.w and 0 <= y < self.h:
            self.px[y * self.w + x] = c

    def text(self, s, x0, y0, scale, c):
        for i, ch in enumerate(s):
            for cx, col in enumerate(FONT.get(ch, FONT['?'])):
                for cy in range(7):
                    if col >> cy & 1:
                        for dx in range(scale):
                            for dy in range(scale):
                                self.set(x0 + (i * 6 + cx) * scale + dx, y0 + cy * scale + dy, c)

    def label(self, s, c):
        # largest scale that fits, centred
        for scale in (4, 3, 2, 1):
            tw, th = (len(s) * 6 - 1) * scale, 7 * scale
            if tw <= self.w - 4 and th <= self.h - 4:
                break
        self.text(s, (self.w - tw) // 2, (self.h - th) // 2, scale, c)

    def save(self, name):
        png(os.path.join(OUT, name + '.png'), self.w, self.h, self.px)


def ink(rgba):
    r, g, b, _ = rgba
    return (0, 0, 0, 255) if r * 299 + g * 587 + b * 114 > 150000 else (255, 255, 255, 255)


def plain(name, w, h, colour, word='', alpha=255):
    fill = hexrgb(colour, alpha)
    c = Canvas(w, h, fill, border=tuple(v // 2 for v in fill[:3]) + (alpha,))
    if word:
        c.label(word, ink(fill))
    c.save(name)


CHIPS, GEMS, MAGIC, ENERGY = 'FFC107', '2979FF', 'AB47BC', '43A047'
ORD = ['first', 'second', 'third', 'forth', 'fifth', 'sixth']

ART = [  # name, width, height, colour, word
    ('arrow_above_card2', 24, 24, 'FFEB3B', 'V'), ('back', 64, 32, '607D8B', 'BACK'),
    ('balance_gems', 32, 32, GEMS, 'G'), ('balance_magic', 32, 32, MAGIC, 'M'),
    ('balance_placeholder', 96, 24, '37474F', ''),
    ('banner_cw_close_button', 32, 32, 'E53935', 'X'), ('banner_wbs_close_button', 32, 32, 'E53935', 'X'),
    ('banner_cw_get_it_now_button', 96, 32, ENERGY, 'GET IT NOW'),
    ('banner_wbs_get_it_now_button', 96, 32, ENERGY, 'GET IT NOW'),
    ('banner_cw_main_placeholder', 200, 120, '00897B', 'OFFER'),
    ('banner_wbs_main_placeholder', 200, 120, 'EF6C00', 'OFFER'),
    ('button_win_wide', 120, 32, ENERGY, ''), ('center_board', 200, 120, '1B5E20', ''),
    ('chat_btn', 32, 32, '039BE5', 'CHAT'), ('check_btn', 24, 24, '9E9E9E', ''),
    ('check_btn_active', 24, 24, ENERGY, 'V'), ('chips1', 32, 32, CHIPS, 'C'), ('chips_green', 24, 24, '2E7D32', 'C'),
    ('chips_and_gems_double_main_bg', 200, 120, '00ACC1', 'X2 CHIPS+GEMS'),
    ('chips_double_main_bg', 200, 120, 'FFB300', 'X2 CHIPS'), ('gems_double_main_bg', 200, 120, '1E88E5', 'X2 GEMS'),
    ('starter_pack_main_bg', 200, 120, '8E24AA', 'STARTER PACK'),
    ('cloud_bottom_left', 120, 48, 'ECEFF1', ''),
    ('competition_popup_award_first', 48, 48, 'FFD700', '1'),
    ('competition_popup_award_second', 48, 48, 'C0C0C0', '2'),
    ('competition_popup_award_third', 48, 48, 'CD7F32', '3'),
    ('cs_uni_placeholder', 50, 70, '2E7D32', ''), ('cs_uni_placeholder_cards', 50, 70, '388E3C', ''),
    ('cs_uni_placeholder_flip', 50, 70, '43A047', ''),
    ('default_avatar', 48, 48, '90A4AE', '?'), ('default_ava_avatar', 48, 48, '78909C', 'AVA'),
    ('emoji_01', 32, 32, 'FFEB3B', ':)'), ('end_game', 96, 32, 'E53935', ''),
    ('explosion_star', 48, 48, 'FF7043', '*'), ('flag_none', 32, 24, 'CFD8DC', ''),
    ('flip_no_numbers', 48, 48, '26A69A', 'FLIP'), ('free_ace_no_numbers', 48, 48, 'EC407A', 'ACE'),
    ('magnet_no_numbers', 48, 48, 'EF5350', 'MAGNET'), ('pluck_no_numbers', 48, 48, '7E57C2', 'PLUCK'),
    ('x_ray_no_numbers', 48, 48, '5C6BC0', 'XRAY'),
    ('friends_new_placeholder_active', 120, 32, '1E88E5', ''),
    ('friends_search_close_icon', 24, 24, 'E53935', 'X'), ('friends_search_icon', 32, 24, '546E7A', 'FIND'),
    ('get_max_points_v3', 200, 48, 'FFA000', 'GET MAX POINTS'),
    ('gifts_popup_tab_clean', 96, 32, '455A64', ''), ('gifts_popup_tab_clean_active', 96, 32, '26A69A', ''),
    ('gifts_popup_tab_inbox_active', 96, 32, '26A69A', 'INBOX'),
    ('gifts_popup_tab_inbox_notactive', 96, 32, '455A64', 'INBOX'),
    ('gifts_popup_tab_send_active', 96, 32, '26A69A', 'SEND'),
    ('gifts_popup_tab_send_notactive', 96, 32, '455A64', 'SEND'),
    ('glowing', 64, 64, 'FFF59D', ''), ('glowing_stars_smaller2', 64, 64, 'FFF176', ''),
    ('glowing_stars_smaller2_exp', 64, 64, 'FFEE58', ''),
    ('green_arrowhead_round_32x32', 32, 32, ENERGY, '>'), ('hint', 32, 32, 'FDD835', 'HINT'),
    ('icon_classic_solitaire', 64, 64, '43A047', 'CLASSIC'), ('icon_minigames', 64, 64, 'F4511E', 'MINI'),
    ('icon_one_o_one', 64, 64, 'E53935', '1 V 1'), ('icon_play_with_friends', 64, 64, '1E88E5', 'FRIENDS'),
    ('icon_vegas_solitaire', 64, 64, '8E24AA', 'VEGAS'),
    ('invite_friends_dialog_friend_placeholder', 160, 40, '78909C', ''),
    ('invite_friends_dialog_friend_placeholder_selected', 160, 40, ENERGY, ''),
    ('league_brass', 48, 48, 'B5A642', 'BRASS'), ('league_bronze', 48, 48, 'CD7F32', 'BRONZ'),
    ('league_silver', 48, 48, 'C0C0C0', 'SILV'), ('league_gold', 48, 48, 'FFD700', 'GOLD'),
    ('league_platinum', 48, 48, 'E5E4E2', 'PLAT'), ('league_emerald', 48, 48, '2ECC71', 'EMER'),
    ('league_sapphire', 48, 48, '0F52BA', 'SAPH'), ('league_ruby', 48, 48, 'E0115F', 'RUBY'),
    ('league_amethyst', 48, 48, '9966CC', 'AMET'), ('league_diamond', 48, 48, 'B9F2FF', 'DIAM'),
    ('league_first_place', 32, 32, 'FFD700', '1'), ('league_second_place', 32, 32, 'C0C0C0', '2'),
    ('league_third_place', 32, 32, 'CD7F32', '3'), ('league_friends_icon', 32, 32, '1E88E5', 'FR'),
    ('league_world_icon', 32, 32, '00897B', 'W'), ('league_placeholder_body', 240, 32, '546E7A', ''),
    ('league_placeholder_body_player', 240, 32, '1565C0', ''),
    ('lh_background', 200, 120, '263238', ''), ('lh_background_close', 32, 32, 'E53935', 'X'),
    ('magic_button', 48, 48, MAGIC, 'MAGIC'), ('menu_button', 64, 32, '546E7A', 'MENU'),
    ('more_flips_placeholder', 50, 70, '26A69A', ''), ('no_more_flips_placeholder', 50, 70, '9E9E9E', 'NO FLIP'),
    ('old_version_store_icon', 48, 48, '34A853', 'STORE'),
    ('one_card_checked', 64, 32, ENERGY, '1 CARD'), ('one_card_clear', 64, 32, '9E9E9E', '1 CARD'),
    ('three_cards_checked', 64, 32, ENERGY, '3 CARDS'), ('three_cards_clear', 64, 32, '9E9E9E', '3 CARDS'),
    ('placeholder_classic', 160, 100, '43A047', 'CLASSIC'), ('placeholder_vegas', 160, 100, '8E24AA', 'VEGAS'),
    ('placeholder_play_minigames', 160, 100, 'F4511E', 'MINI GAMES'),
    ('placeholder_play_one_o_one', 160, 100, 'E53935', '1 VS 1'),
    ('placeholder_play_with_friends', 160, 100, '1E88E5', 'FRIENDS'),
    ('plashka_green', 96, 24, ENERGY, ''),
    ('popup_30s_left', 160, 40, 'FB8C00', '30S LEFT'), ('popup_60s_left', 160, 40, 'FDD835', '60S LEFT'),
    ('popup_plus_flip', 160, 40, '26A69A', '+1 FLIP'), ('popup_plus_magic', 160, 40, MAGIC, '+1 MAGIC'),
    ('resource_placeholder_chips_ic', 24, 24, CHIPS, 'C'), ('resource_placeholder_gems_ic', 24, 24, GEMS, 'G'),
    ('resource_placeholder_magic_ic', 24, 24, MAGIC, 'M'),
    ('ring_avatar', 56, 56, 'FFC107', ''), ('rubashka', 50, 70, '1A237E', ''),
    ('scratch_and_win_back_tab', 96, 32, '00ACC1', 'SCRATCH'), ('spin_and_win_back_tab', 96, 32, 'F4511E', 'SPIN'),
    ('wheel_of_fortune_back_tab', 96, 32, 'FFB300', 'WHEEL'),
    ('scratchers_scratched_cell', 48, 48, 'FFF8E1', ''), ('scratchers_unscratched_cell', 48, 48, 'B0BEC5', '?'),
    ('singapore_back', 200, 120, '004D40', ''),
    ('slider_body', 32, 16, '78909C', ''), ('slider_left', 16, 16, '455A64', ''), ('slider_right', 16, 16, '455A64', ''),
    ('spin_and_win_chip', 24, 24, CHIPS, 'C'), ('spin_and_win_prize_list_item_dark', 160, 24, '37474F', ''),
    ('spin_and_win_scratch_icon', 32, 32, '00ACC1', 'S'),
    ('spinner_lever_bar', 16, 64, '757575', ''), ('spinner_lever_bar_flipped', 16, 64, '616161', ''),
    ('star_avatar', 24, 24, 'FFD600', '*'), ('star_original', 24, 24, 'FFEA00', '*'),
    ('switcher_off_bg', 48, 24, '9E9E9E', 'OFF'), ('switcher_on_bg', 48, 24, ENERGY, 'ON'),
    ('tournament_cup', 48, 48, 'FFD700', 'CUP'), ('tutorial_completed_gems', 48, 48, GEMS, 'GEMS'),
    ('tutorial_hand_no_shadow', 32, 32, 'FFCCBC', 'TAP'), ('tutorial_hand_with_shadow', 32, 32, 'FFAB91', 'TAP'),
    ('wheel_of_fortune_reward_list_gems', 24, 24, GEMS, 'G'),
    ('wheel_of_fortune_reward_list_wheel', 24, 24, 'FFB300', 'W'),
    ('wheel_of_fortune_wheel_arrow_active', 24, 32, 'E53935', 'V'),
    ('wheel_of_fortune_wheel_arrow_default', 24, 32, '9E9E9E', 'V'),
    ('wheel_of_fortune_wheel_placeholder', 160, 160, 'FFB300', 'WHEEL'),
    ('you_won_chips', 64, 48, CHIPS, 'CHIPS'),
    ('gifts_inbox_count_badge', 24, 24, 'E53935', ''),
]
for i, o in enumerate(['one', 'two', 'three']):
    for res, col in (('chips', CHIPS), ('gems', GEMS), ('magic', MAGIC)):
        ART.append(('out_of_popup_%s_%s' % (res, o), 48, 48, col, str(i + 1)))
for i, o in enumerate(ORD):
    for res, col in (('chips', CHIPS), ('gems', GEMS), ('magic', MAGIC)):
        ART.append(('shop_%s_%s_block_placeholder' % (res, o), 96, 64, col, '%s %d' % (res.upper(), i + 1)))
# inbuilt avatars ("men.1" .. "girls.8", looked up as men_1 .. girls_8): a hue per group, lighter to darker
for group, rgb in (('men', (33, 150, 243)), ('women', (233, 30, 99)), ('boys', (76, 175, 80)), ('girls', (156, 39, 176))):
    for n in range(1, 9):
        ART.append(('%s_%d' % (group, n), 48, 48, '%02X%02X%02X' % tuple(round(v + (255 - v) * (8 - n) / 10) for v in rgb), ''))
for i in range(1, 11):  # battery segments: red (low) to green (full)
    ART.append(('energy_element_%d' % i, 16, 24, '%02X%02X30' % (230 - i * 20, 60 + i * 17), ''))
# main screen: the gifts and mail buttons (the gifts count lies on gifts_inbox_count_badge); the Vegas bet's minus and plus
ART += [('main_gifts_button', 64, 32, 'EC407A', 'GIFTS'),
        ('main_mail_button', 64, 32, '1E88E5', 'MAIL'),
        ('vegas_bet_minus', 32, 32, 'E53935', '-'), ('vegas_bet_plus', 32, 32, ENERGY, '+')]
# country flags (FlagHelper looks up flag_ + the lowercased country code): the players' countries, one colour each
for code, col in (('us', '3C3B6E'), ('gb', 'C8102E'), ('de', 'FFCE00'), ('fr', '0055A4'), ('in', 'FF9933'), ('br', '009C3B')):
    ART.append(('flag_' + code, 32, 24, col, code.upper()))
# the friends lists' marks: a player with Facebook, a friend's gift button
ART += [('facebook_icon', 24, 24, '3B5998', 'F'), ('friend_gift_button', 48, 32, 'E91E63', 'GIFT')]
# the energy indicator's icon, and its mark for unlimited energy (in the battery's place)
ART += [('energy_icon', 24, 24, ENERGY, 'E'), ('energy_unlimited', 60, 20, ENERGY, 'UNLIMITED')]
# the city boards (a city card's picture) and logos (a challenge's city, a city card's loading mark): the city's colour with its name
for city, col in (('amsterdam', 'C2410C'), ('dubai', 'A16207'), ('hong_kong', 'B91C1C'), ('istanbul', '0E7490'), ('london', '7F1D1D'),
                  ('mumbai', '6D28D9'), ('new_york', '1E3A8A'), ('paris', 'BE185D'), ('singapore', '15803D'), ('sydney', '0369A1')):
    ART.append(('city_' + city, 240, 192, col, city.replace('_', ' ').upper()))
    ART.append(('city_logo_' + city, 64, 64, col, city.replace('_', ' ').upper()))
# a locked city card's lock (beside the level that opens it)
ART.append(('city_lock', 32, 32, '455A64', 'LOCK'))
# the leagues: the plate under a place number past the third, the league's info button
ART += [('league_other_place', 32, 32, '546E7A', ''), ('league_info_button', 32, 32, '1E88E5', 'INFO')]


def card(name, rank, suit):
    red = suit in 'hd'
    c = Canvas(50, 70, (255, 255, 255, 255), border=(96, 96, 96, 255))
    fg = (211, 47, 47, 255) if red else (33, 33, 33, 255)
    c.text(rank, 3, 3, 2, fg)
    c.text(suit, 3, 20, 2, fg)
    c.text(suit, 12, 34, 5, fg)
    c.save(name)


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    for name, w, h, col, word in ART:
        plain(name, w, h, col, word)
    plain('card_alpha_60', 50, 70, 'FFFFFF', '', alpha=153)
    plain('cover_placeholder', 50, 70, '000000', '', alpha=128)
    plain('cover_a_placeholder', 50, 70, '000000', '', alpha=90)
    # the tutorial's highlight over the clock it points at: the clock shows through it
    plain('tutorial_glow_for_clock', 64, 64, 'FFF9C4', '', alpha=80)
    # t = clubs, b = diamonds, p = spades, c = hearts (suit index 0..3, as DrawHelper names them)
    for prefix, suit in (('t', 'c'), ('b', 'd'), ('p', 's'), ('c', 'h')):
        for r in ['a', '2', '3', '4', '5', '6', '7', '8', '9', '10', 'j', 'q', 'k']:
            card(prefix + r, r.upper(), suit)
    print(len(os.listdir(OUT)), 'drawables')
